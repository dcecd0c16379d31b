/*
 * Binds the item_local_receive layout, which is a ConstraintLayout root holding four info rows and
 * one time TextView. Each row is wrapped in a LayoutReceiveInfoItemBinding. An inflate overload
 * inflates the layout and hands the root to bind, or bind is called on an existing root. bind
 * searches for each child in order and binds each row right after finding it. It constructs the
 * object only after the last lookup, and an absent child ends the search with an exception naming
 * its id.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;

public final class ItemLocalReceiveBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

/**
 * All four rows share one binding type, so only the field names tell them apart. The constructor's
 * parameter order must match what bind passes, because swapped rows would still compile.
 */
@NonNull
public final LayoutReceiveInfoItemBinding goodsItem;

@NonNull
public final LayoutReceiveInfoItemBinding macItem;

@NonNull
public final LayoutReceiveInfoItemBinding numItem;

@NonNull
public final LayoutReceiveInfoItemBinding secNoItem;

@NonNull
public final TextView tvTime;

private ItemLocalReceiveBinding(@NonNull ConstraintLayout rootView,
    @NonNull LayoutReceiveInfoItemBinding goodsItem, @NonNull LayoutReceiveInfoItemBinding macItem,
    @NonNull LayoutReceiveInfoItemBinding numItem, @NonNull LayoutReceiveInfoItemBinding secNoItem,
    @NonNull TextView tvTime) {
  this.rootView = rootView;
  this.goodsItem = goodsItem;
  this.macItem = macItem;
  this.numItem = numItem;
  this.secNoItem = secNoItem;
  this.tvTime = tvTime;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static ItemLocalReceiveBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ItemLocalReceiveBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.item_local_receive, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemLocalReceiveBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first missing view.
  int id;
  missingId: {
    // Example: if goods_item and mac_item exist but num_item does not, the block exits holding
    // R.id.num_item after two nested bindings were already built; those are then dropped.
    id = R.id.goods_item;
    View goodsItem = ViewBindings.findChildViewById(rootView, id);
    if (goodsItem == null) {
      break missingId;
    }
    LayoutReceiveInfoItemBinding binding_goodsItem = LayoutReceiveInfoItemBinding.bind(goodsItem);

    id = R.id.mac_item;
    View macItem = ViewBindings.findChildViewById(rootView, id);
    if (macItem == null) {
      break missingId;
    }
    LayoutReceiveInfoItemBinding binding_macItem = LayoutReceiveInfoItemBinding.bind(macItem);

    id = R.id.num_item;
    View numItem = ViewBindings.findChildViewById(rootView, id);
    if (numItem == null) {
      break missingId;
    }
    LayoutReceiveInfoItemBinding binding_numItem = LayoutReceiveInfoItemBinding.bind(numItem);

    id = R.id.sec_no_item;
    View secNoItem = ViewBindings.findChildViewById(rootView, id);
    if (secNoItem == null) {
      break missingId;
    }
    LayoutReceiveInfoItemBinding binding_secNoItem = LayoutReceiveInfoItemBinding.bind(secNoItem);

    id = R.id.tv_time;
    TextView tvTime = ViewBindings.findChildViewById(rootView, id);
    if (tvTime == null) {
      break missingId;
    }

    // The root is cast to ConstraintLayout only here, after all five lookups, so a wrong root type
    // surfaces only once every child was found.
    return new ItemLocalReceiveBinding((ConstraintLayout) rootView, binding_goodsItem, binding_macItem,
        binding_numItem, binding_secNoItem, tvTime);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
