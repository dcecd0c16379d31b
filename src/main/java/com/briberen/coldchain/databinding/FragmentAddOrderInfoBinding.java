/*
 * Inflates fragment_add_order_info and collects its save button, order field and title bar into
 * one object. bind looks each view up by id in a fixed order and fails with a NullPointerException
 * naming the first id it cannot find.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * Holds the views of fragment_add_order_info, the page that adds or shows one order.
 */
public final class FragmentAddOrderInfoBinding implements ViewBinding {
  /**
   * bind casts the inflated root to LinearLayout, so a layout with another root type fails with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSave;

  @NonNull
  public final EditText etOrder;

  @NonNull
  public final TitleBar tbNav;

  private FragmentAddOrderInfoBinding(@NonNull LinearLayout rootView, @NonNull Button btnSave,
      @NonNull EditText etOrder, @NonNull TitleBar tbNav) {
    this.rootView = rootView;
    this.btnSave = btnSave;
    this.etOrder = etOrder;
    this.tbNav = tbNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddOrderInfoBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the layout_ attributes of the layout's root are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddOrderInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching, because inflating with attach would return
    // the parent instead of the layout's root. attachToParent true with a null parent throws on
    // addView.
    View root = inflater.inflate(R.layout.fragment_add_order_info, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddOrderInfoBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this block with id still holding the missing view's id, and
    // the error below is built from it.
    missingId: {
      id = R.id.btn_save;
      Button btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.et_order;
      EditText etOrder = ViewBindings.findChildViewById(rootView, id);
      if (etOrder == null) {
        break missingId;
      }

      id = R.id.tb_nav;
      TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
      if (tbNav == null) {
        break missingId;
      }

      return new FragmentAddOrderInfoBinding((LinearLayout) rootView, btnSave, etOrder, tbNav);
    }
    // getResourceName returns the full resource name, such as package:id/et_order, so the message
    // names the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
