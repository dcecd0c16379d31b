/*
 * Binds the item_gateway_tag layout, which is a ConstraintLayout root holding five TextViews.
 * Callers get an instance from an inflate overload, or by passing an existing root to bind. bind
 * finds each TextView under the root and fails with an exception naming the first id it cannot
 * find.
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

public final class ItemGatewayTagBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

/**
 * Refers to the same view as rootView and getRoot, because bind assigns the cast root to both, so
 * there is no separate content container to look up.
 */
@NonNull
public final ConstraintLayout gatewayMainContent;

@NonNull
public final TextView tvMac;

@NonNull
public final TextView tvRange;

@NonNull
public final TextView tvTemperature;

@NonNull
public final TextView tvTime;

@NonNull
public final TextView tvTray;

private ItemGatewayTagBinding(@NonNull ConstraintLayout rootView,
    @NonNull ConstraintLayout gatewayMainContent, @NonNull TextView tvMac,
    @NonNull TextView tvRange, @NonNull TextView tvTemperature, @NonNull TextView tvTime,
    @NonNull TextView tvTray) {
  this.rootView = rootView;
  this.gatewayMainContent = gatewayMainContent;
  this.tvMac = tvMac;
  this.tvRange = tvRange;
  this.tvTemperature = tvTemperature;
  this.tvTime = tvTime;
  this.tvTray = tvTray;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static ItemGatewayTagBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

/**
 * When attachToParent is true, parent must be non-null because addView is called on it; otherwise
 * parent only supplies layout params.
 */
@NonNull
public static ItemGatewayTagBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.item_gateway_tag, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemGatewayTagBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first missing view.
  int id;
  missingId: {
    // The root is cast before any lookup, so a root that is not a ConstraintLayout fails with
    // ClassCastException even if every TextView exists.
    ConstraintLayout gatewayMainContent = (ConstraintLayout) rootView;

    id = R.id.tv_mac;
    TextView tvMac = ViewBindings.findChildViewById(rootView, id);
    if (tvMac == null) {
      break missingId;
    }

    id = R.id.tv_range;
    TextView tvRange = ViewBindings.findChildViewById(rootView, id);
    if (tvRange == null) {
      break missingId;
    }

    id = R.id.tv_temperature;
    TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
    if (tvTemperature == null) {
      break missingId;
    }

    id = R.id.tv_time;
    TextView tvTime = ViewBindings.findChildViewById(rootView, id);
    if (tvTime == null) {
      break missingId;
    }

    id = R.id.tv_tray;
    TextView tvTray = ViewBindings.findChildViewById(rootView, id);
    if (tvTray == null) {
      break missingId;
    }

    // The root is passed twice, once as rootView and once as gatewayMainContent.
    return new ItemGatewayTagBinding((ConstraintLayout) rootView, gatewayMainContent, tvMac,
        tvRange, tvTemperature, tvTime, tvTray);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
