/*
 * Binds the receive-order screen: inflate builds the fragment_receive_order tree and hands its
 * root to bind, which resolves eleven views by id and keeps them in final fields of one holder.
 * Seven of those views are included layouts, so bind passes each found view straight to the nested
 * binding's own bind, whose lookups can fail on their own. Lookups run in a fixed order, and the
 * first id not found ends bind with a NullPointerException carrying that id's resource name.
 * Nothing is assigned after the private constructor runs, so the view references stay fixed for
 * the holder's lifetime.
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
 * Holds the views of fragment_receive_order. The info and time rows are included layouts, exposed
 * through their own binding classes; llInfo and llRecord receive rows built in code.
 */
public final class FragmentReceiveOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Address, company, goods type, name and phone rows all share LayoutReceiveInfoItemBinding, so
   * each exposes its own title, content and info TextViews.
   */
  @NonNull
  public final LayoutReceiveInfoItemBinding addressItem;

  @NonNull
  public final LayoutReceiveInfoItemBinding companyItem;

  /**
   * The end and start time rows share LayoutReceiveTimeItemBinding, whose clContent is the same
   * object as its root.
   */
  @NonNull
  public final LayoutReceiveTimeItemBinding endTimeItem;

  @NonNull
  public final LayoutReceiveInfoItemBinding goodsTypeItem;

  /**
   * bind checks only that this container exists, not what it holds, so rows added to it later are
   * outside the binding.
   */
  @NonNull
  public final LinearLayout llInfo;

  @NonNull
  public final LinearLayout llRecord;

  @NonNull
  public final LayoutReceiveInfoItemBinding nameItem;

  @NonNull
  public final LayoutReceiveInfoItemBinding phoneItem;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final LayoutReceiveTimeItemBinding startTimeItem;

  @NonNull
  public final TitleBar tbNav;

  /**
   * Only bind calls this, after every lookup has succeeded, so no field is ever null.
   */
  private FragmentReceiveOrderBinding(@NonNull LinearLayout rootView,
      @NonNull LayoutReceiveInfoItemBinding addressItem,
      @NonNull LayoutReceiveInfoItemBinding companyItem,
      @NonNull LayoutReceiveTimeItemBinding endTimeItem,
      @NonNull LayoutReceiveInfoItemBinding goodsTypeItem, @NonNull LinearLayout llInfo,
      @NonNull LinearLayout llRecord, @NonNull LayoutReceiveInfoItemBinding nameItem,
      @NonNull LayoutReceiveInfoItemBinding phoneItem, @NonNull Button saveButton,
      @NonNull LayoutReceiveTimeItemBinding startTimeItem, @NonNull TitleBar tbNav) {
    this.rootView = rootView;
    this.addressItem = addressItem;
    this.companyItem = companyItem;
    this.endTimeItem = endTimeItem;
    this.goodsTypeItem = goodsTypeItem;
    this.llInfo = llInfo;
    this.llRecord = llRecord;
    this.nameItem = nameItem;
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

  /**
   * Same as inflate(inflater, null, false): with no parent, the root gets no layout params
   * generated from a container.
   */
  @NonNull
  public static FragmentReceiveOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceiveOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated with attachToRoot false, so the returned view is the layout's own root
    // rather than the parent and bind gets the right view; attaching is done separately below.
    View root = inflater.inflate(R.layout.fragment_receive_order, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceiveOrderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each step sets id before its lookup, so a break leaves id naming exactly the view that was
    // not found; when all are found, the block returns and the code after it is skipped.
    missingId: {
      id = R.id.addressItem;
      View addressItem = ViewBindings.findChildViewById(rootView, id);
      if (addressItem == null) {
        break missingId;
      }
      // The nested bind runs before the next outer lookup, so a row missing its tv_title is
      // reported ahead of an absent companyItem.
      LayoutReceiveInfoItemBinding binding_addressItem = LayoutReceiveInfoItemBinding.bind(addressItem);

      id = R.id.companyItem;
      View companyItem = ViewBindings.findChildViewById(rootView, id);
      if (companyItem == null) {
        break missingId;
      }
      LayoutReceiveInfoItemBinding binding_companyItem = LayoutReceiveInfoItemBinding.bind(companyItem);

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

      id = R.id.ll_info;
      // The generic return is cast to LinearLayout at this assignment, so a view with this id but
      // another type throws ClassCastException instead of the missing-id message.
      LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
      if (llInfo == null) {
        break missingId;
      }

      id = R.id.ll_record;
      LinearLayout llRecord = ViewBindings.findChildViewById(rootView, id);
      if (llRecord == null) {
        break missingId;
      }

      id = R.id.nameItem;
      View nameItem = ViewBindings.findChildViewById(rootView, id);
      if (nameItem == null) {
        break missingId;
      }
      LayoutReceiveInfoItemBinding binding_nameItem = LayoutReceiveInfoItemBinding.bind(nameItem);

      id = R.id.phoneItem;
      View phoneItem = ViewBindings.findChildViewById(rootView, id);
      if (phoneItem == null) {
        break missingId;
      }
      LayoutReceiveInfoItemBinding binding_phoneItem = LayoutReceiveInfoItemBinding.bind(phoneItem);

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

      // The root cast comes only after every child is found, so a root that is not a LinearLayout
      // fails with ClassCastException once the lookups pass.
      return new FragmentReceiveOrderBinding((LinearLayout) rootView, binding_addressItem,
          binding_companyItem, binding_endTimeItem, binding_goodsTypeItem, llInfo, llRecord,
          binding_nameItem, binding_phoneItem, saveButton, binding_startTimeItem, tbNav);
    }
    // Example: with ll_record absent, id still holds R.id.ll_record and getResourceName yields
    // text of the form package:id/ll_record for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
