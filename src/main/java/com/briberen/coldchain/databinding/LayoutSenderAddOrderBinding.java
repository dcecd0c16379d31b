/*
 * Wraps the add-order layout in a binding that holds its add button and its row container. Both
 * inflate overloads end in bind, which looks each id up below the root, btn_add_order first and
 * container_order second. The first missing id stops the search and becomes the
 * NullPointerException message, so a layout lacking both reports only btn_add_order. The root
 * itself must be a LinearLayout.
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

/**
 * Binds layout_sender_add_order: the container that receives one row per added order, and its add
 * button.
 */
public final class LayoutSenderAddOrderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddOrder;

  /**
   * The binding only holds this view and adds no rows to it itself.
   */
  @NonNull
  public final LinearLayout containerOrder;

  private LayoutSenderAddOrderBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddOrder,
      @NonNull LinearLayout containerOrder) {
    this.rootView = rootView;
    this.btnAddOrder = btnAddOrder;
    this.containerOrder = containerOrder;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSenderAddOrderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSenderAddOrderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The no-argument inflate passes a null parent and false, so the view comes back detached and
    // with no parent-derived layout params.
    View root = inflater.inflate(R.layout.layout_sender_add_order, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSenderAddOrderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_add_order;
      Button btnAddOrder = ViewBindings.findChildViewById(rootView, id);
      if (btnAddOrder == null) {
        break missingId;
      }

      id = R.id.container_order;
      LinearLayout containerOrder = ViewBindings.findChildViewById(rootView, id);
      if (containerOrder == null) {
        break missingId;
      }

      return new LayoutSenderAddOrderBinding((LinearLayout) rootView, btnAddOrder, containerOrder);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
