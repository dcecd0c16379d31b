/*
 * Inflates fragment_receive_dircet, the receiving form, and collects its title bar, save button,
 * record container and ten included rows into one object. The rows come in three kinds: five edit
 * rows, three info rows and two time rows. Rows of one kind share a binding class, so the same
 * code can fill any of them. bind looks the views up in the order of the field names and hands
 * each included row to its own class. The first id missing in that order, whether here or inside a
 * row, ends binding with an exception.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * Holds the views of fragment_receive_dircet. The tag, type, input and time rows are included
 * layouts, exposed through their own binding classes; llRecord receives rows built in code.
 */
public final class FragmentReceiveDircetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The five edit rows (address, company, name, number, phone) share LayoutReceiveEditItemBinding,
   * so their inner views have the same names and are told apart only by which field holds them.
   */
  @NonNull
  public final LayoutReceiveEditItemBinding addressItem;

  @NonNull
  public final LayoutReceiveEditItemBinding companyItem;

  /**
   * The start and end rows share LayoutReceiveTimeItemBinding and differ only by field.
   */
  @NonNull
  public final LayoutReceiveTimeItemBinding endTimeItem;

  /**
   * The goods-type, humidity-type and tag rows share LayoutReceiveInfoItemBinding.
   */
  @NonNull
  public final LayoutReceiveInfoItemBinding goodsTypeItem;

  @NonNull
  public final LayoutReceiveInfoItemBinding humTypeItem;

  /**
   * Held as a plain LinearLayout because its rows are added in code, not declared in the layout.
   */
  @NonNull
  public final LinearLayout llRecord;

  @NonNull
  public final LayoutReceiveInfoItemBinding mmcItem;

  @NonNull
  public final LayoutReceiveEditItemBinding nameItem;

  @NonNull
  public final LayoutReceiveEditItemBinding numItem;

  @NonNull
  public final LayoutReceiveEditItemBinding phoneItem;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final LayoutReceiveTimeItemBinding startTimeItem;

  @NonNull
  public final TitleBar tbNav;

  /**
   * The arguments follow the alphabetical field order, so two included rows of the same type are
   * easy to swap by mistake when this list changes.
   */
  private FragmentReceiveDircetBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutReceiveEditItemBinding addressItem,
      @NonNull LayoutReceiveEditItemBinding companyItem,
      @NonNull LayoutReceiveTimeItemBinding endTimeItem,
      @NonNull LayoutReceiveInfoItemBinding goodsTypeItem,
      @NonNull LayoutReceiveInfoItemBinding humTypeItem, @NonNull LinearLayout llRecord,
      @NonNull LayoutReceiveInfoItemBinding mmcItem, @NonNull LayoutReceiveEditItemBinding nameItem,
      @NonNull LayoutReceiveEditItemBinding numItem,
      @NonNull LayoutReceiveEditItemBinding phoneItem, @NonNull Button saveButton,
      @NonNull LayoutReceiveTimeItemBinding startTimeItem, @NonNull TitleBar tbNav) {
    this.rootView = rootView;
    this.addressItem = addressItem;
    this.companyItem = companyItem;
    this.endTimeItem = endTimeItem;
    this.goodsTypeItem = goodsTypeItem;
    this.humTypeItem = humTypeItem;
    this.llRecord = llRecord;
    this.mmcItem = mmcItem;
    this.nameItem = nameItem;
    this.numItem = numItem;
    this.phoneItem = phoneItem;
    this.saveButton = saveButton;
    this.startTimeItem = startTimeItem;
    this.tbNav = tbNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReceiveDircetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceiveDircetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching, so bind gets the layout's root;
    // attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.fragment_receive_dircet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceiveDircetBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block with id holding the missing view's id, which the
    // code after the block reports.
    missingId: {
      id = R.id.addressItem;
      // findChildViewById searches the root's children, so this finds the include's own root by
      // the id given on the include tag.
      View addressItem = ViewBindings.findChildViewById(rootView, id);
      if (addressItem == null) {
        break missingId;
      }
      // Binding each include on its own view keeps lookups inside that include. The five edit rows
      // repeat the same inner ids, and a search from the page root would reach the first of them
      // every time.
      LayoutReceiveEditItemBinding binding_addressItem = LayoutReceiveEditItemBinding.bind(addressItem);

      id = R.id.companyItem;
      View companyItem = ViewBindings.findChildViewById(rootView, id);
      if (companyItem == null) {
        break missingId;
      }
      LayoutReceiveEditItemBinding binding_companyItem = LayoutReceiveEditItemBinding.bind(companyItem);

      id = R.id.endTimeItem;
      View endTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (endTimeItem == null) {
        break missingId;
      }
      LayoutReceiveTimeItemBinding binding_endTimeItem = LayoutReceiveTimeItemBinding.bind(endTimeItem);

      id = R.id.goodsTypeItem;
      View goodsTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (goodsTypeItem == null) {
        break missingId;
      }
      LayoutReceiveInfoItemBinding binding_goodsTypeItem = LayoutReceiveInfoItemBinding.bind(goodsTypeItem);

      id = R.id.humTypeItem;
      View humTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (humTypeItem == null) {
        break missingId;
      }
      LayoutReceiveInfoItemBinding binding_humTypeItem = LayoutReceiveInfoItemBinding.bind(humTypeItem);

      id = R.id.ll_record;
      // Unlike the rows, this view is kept as it is found, with no nested binding.
      LinearLayout llRecord = ViewBindings.findChildViewById(rootView, id);
      if (llRecord == null) {
        break missingId;
      }

      id = R.id.mmcItem;
      View mmcItem = ViewBindings.findChildViewById(rootView, id);
      if (mmcItem == null) {
        break missingId;
      }
      LayoutReceiveInfoItemBinding binding_mmcItem = LayoutReceiveInfoItemBinding.bind(mmcItem);

      id = R.id.nameItem;
      View nameItem = ViewBindings.findChildViewById(rootView, id);
      if (nameItem == null) {
        break missingId;
      }
      LayoutReceiveEditItemBinding binding_nameItem = LayoutReceiveEditItemBinding.bind(nameItem);

      id = R.id.numItem;
      View numItem = ViewBindings.findChildViewById(rootView, id);
      if (numItem == null) {
        break missingId;
      }
      LayoutReceiveEditItemBinding binding_numItem = LayoutReceiveEditItemBinding.bind(numItem);

      id = R.id.phoneItem;
      View phoneItem = ViewBindings.findChildViewById(rootView, id);
      if (phoneItem == null) {
        break missingId;
      }
      LayoutReceiveEditItemBinding binding_phoneItem = LayoutReceiveEditItemBinding.bind(phoneItem);

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.startTimeItem;
      View startTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (startTimeItem == null) {
        break missingId;
      }
      LayoutReceiveTimeItemBinding binding_startTimeItem = LayoutReceiveTimeItemBinding.bind(startTimeItem);

      id = R.id.tb_nav;
      TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
      if (tbNav == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type fails here with
      // ClassCastException.
      return new FragmentReceiveDircetBinding((LinearLayout) rootView, binding_addressItem,
          binding_companyItem, binding_endTimeItem, binding_goodsTypeItem, binding_humTypeItem,
          llRecord, binding_mmcItem, binding_nameItem, binding_numItem, binding_phoneItem,
          saveButton, binding_startTimeItem, tbNav);
    }
    // Reached only through a break; the full resource name, such as package:id/saveButton, tells
    // which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
