/*
 * Binds the item_kufang_tag layout: a CheckBox, five TextViews and the ConstraintLayout root,
 * which is exposed both through getRoot and as kfMainContent. An instance comes from an inflate
 * overload or from bind on an existing root. bind looks up each child under the root in order and
 * stops at the first one that is absent, throwing an exception that names its id.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;

public final class ItemKufangTagBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

@NonNull
public final CheckBox ckBox;

/**
 * Not a separate child: bind stores the root itself here, so it is the same view that getRoot
 * returns.
 */
@NonNull
public final ConstraintLayout kfMainContent;

@NonNull
public final TextView tvBattery;

@NonNull
public final TextView tvInterval;

@NonNull
public final TextView tvMac;

@NonNull
public final TextView tvRssi;

@NonNull
public final TextView tvTemperature;

private ItemKufangTagBinding(@NonNull ConstraintLayout rootView, @NonNull CheckBox ckBox,
    @NonNull ConstraintLayout kfMainContent, @NonNull TextView tvBattery,
    @NonNull TextView tvInterval, @NonNull TextView tvMac, @NonNull TextView tvRssi,
    @NonNull TextView tvTemperature) {
  this.rootView = rootView;
  this.ckBox = ckBox;
  this.kfMainContent = kfMainContent;
  this.tvBattery = tvBattery;
  this.tvInterval = tvInterval;
  this.tvMac = tvMac;
  this.tvRssi = tvRssi;
  this.tvTemperature = tvTemperature;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static ItemKufangTagBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

/**
 * parent is only consulted for layout params unless attachToParent is true, in which case it must
 * be non-null because addView is called on it.
 */
@NonNull
public static ItemKufangTagBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.item_kufang_tag, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ItemKufangTagBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first missing view.
  int id;
  missingId: {
    // ck_box is searched before the root is cast, so a layout missing it reports the missing id
    // rather than a ClassCastException from a non-ConstraintLayout root.
    id = R.id.ck_box;
    CheckBox ckBox = ViewBindings.findChildViewById(rootView, id);
    if (ckBox == null) {
      break missingId;
    }

    // Example: with ck_box present but tv_battery absent, this cast still runs, and then the block
    // exits holding R.id.tv_battery.
    ConstraintLayout kfMainContent = (ConstraintLayout) rootView;

    id = R.id.tv_battery;
    TextView tvBattery = ViewBindings.findChildViewById(rootView, id);
    if (tvBattery == null) {
      break missingId;
    }

    id = R.id.tv_interval;
    TextView tvInterval = ViewBindings.findChildViewById(rootView, id);
    if (tvInterval == null) {
      break missingId;
    }

    id = R.id.tv_mac;
    TextView tvMac = ViewBindings.findChildViewById(rootView, id);
    if (tvMac == null) {
      break missingId;
    }

    id = R.id.tv_rssi;
    TextView tvRssi = ViewBindings.findChildViewById(rootView, id);
    if (tvRssi == null) {
      break missingId;
    }

    id = R.id.tv_temperature;
    TextView tvTemperature = ViewBindings.findChildViewById(rootView, id);
    if (tvTemperature == null) {
      break missingId;
    }

    return new ItemKufangTagBinding((ConstraintLayout) rootView, ckBox, kfMainContent, tvBattery,
        tvInterval, tvMac, tvRssi, tvTemperature);
  }
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
