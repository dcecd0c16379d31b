/*
 * Collects the views of the fragment_try_main layout into one object. It holds time-style rows,
 * info-style rows, four LinearLayout groups, a Button, a ScrollView and a TitleBar. The inflate
 * overloads inflate the layout and pass its root to bind, and bind can also be called on a root
 * the caller already holds. bind searches for each view under the root in a fixed order and wraps
 * each row view in LayoutReceiveTimeItemBinding or LayoutReceiveInfoItemBinding. It builds the
 * object only once all views are found, and any absent view ends the search with an exception
 * naming it.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

public final class FragmentTryMainBinding implements ViewBinding {
@NonNull
private final ConstraintLayout rootView;

/**
 * Six fields use LayoutReceiveTimeItemBinding (start, end and the four min/max rows) and three use
 * LayoutReceiveInfoItemBinding (hum, mmc, temp). The row type decides which nested fields a caller
 * can reach.
 */
@NonNull
public final LayoutReceiveTimeItemBinding endTimeItem;

@NonNull
public final LayoutReceiveInfoItemBinding humItem;

@NonNull
public final LinearLayout llInfo;

@NonNull
public final LinearLayout llRecord;

@NonNull
public final LinearLayout llSetting;

@NonNull
public final LinearLayout llTime;

@NonNull
public final LayoutReceiveTimeItemBinding maxHumItem;

@NonNull
public final LayoutReceiveTimeItemBinding maxTempItem;

@NonNull
public final LayoutReceiveTimeItemBinding minHumItem;

@NonNull
public final LayoutReceiveTimeItemBinding minTempItem;

@NonNull
public final LayoutReceiveInfoItemBinding mmcItem;

/**
 * Only the reference is held; bind requires the view but attaches no listener, so click handling
 * is left to the caller.
 */
@NonNull
public final Button saveButton;

@NonNull
public final ScrollView scrContent;

@NonNull
public final LayoutReceiveTimeItemBinding startTimeItem;

@NonNull
public final TitleBar tbNav;

@NonNull
public final LayoutReceiveInfoItemBinding tempItem;

/**
 * Parameters follow the alphabetical order of the field names, and bind must pass arguments in
 * exactly this order. Several parameters share a type, so a swapped pair would still compile.
 */
private FragmentTryMainBinding(@NonNull ConstraintLayout rootView,
    @NonNull LayoutReceiveTimeItemBinding endTimeItem,
    @NonNull LayoutReceiveInfoItemBinding humItem, @NonNull LinearLayout llInfo,
    @NonNull LinearLayout llRecord, @NonNull LinearLayout llSetting, @NonNull LinearLayout llTime,
    @NonNull LayoutReceiveTimeItemBinding maxHumItem,
    @NonNull LayoutReceiveTimeItemBinding maxTempItem,
    @NonNull LayoutReceiveTimeItemBinding minHumItem,
    @NonNull LayoutReceiveTimeItemBinding minTempItem,
    @NonNull LayoutReceiveInfoItemBinding mmcItem, @NonNull Button saveButton,
    @NonNull ScrollView scrContent, @NonNull LayoutReceiveTimeItemBinding startTimeItem,
    @NonNull TitleBar tbNav, @NonNull LayoutReceiveInfoItemBinding tempItem) {
  this.rootView = rootView;
  this.endTimeItem = endTimeItem;
  this.humItem = humItem;
  this.llInfo = llInfo;
  this.llRecord = llRecord;
  this.llSetting = llSetting;
  this.llTime = llTime;
  this.maxHumItem = maxHumItem;
  this.maxTempItem = maxTempItem;
  this.minHumItem = minHumItem;
  this.minTempItem = minTempItem;
  this.mmcItem = mmcItem;
  this.saveButton = saveButton;
  this.scrContent = scrContent;
  this.startTimeItem = startTimeItem;
  this.tbNav = tbNav;
  this.tempItem = tempItem;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

/**
 * With no parent, the root's own layout_ attributes are not turned into layout params, and the
 * view is left unattached.
 */
@NonNull
public static FragmentTryMainBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

/**
 * Inflating against parent with attach false lets the inflater build layout params from parent.
 * The root is added explicitly only when attachToParent is true, which needs a non-null parent.
 * Either way, bind receives the inflated root, never parent.
 */
@NonNull
public static FragmentTryMainBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.fragment_try_main, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentTryMainBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first missing view.
  int id;
  missingId: {
    // Each lookup stores its id first, so after a break the variable still identifies the failed
    // search. Example: a layout with endTimeItem, humItem and ll_info but no ll_record exits
    // holding R.id.ll_record, and no nested binding after humItem is created.
    id = R.id.endTimeItem;
    View endTimeItem = ViewBindings.findChildViewById(rootView, id);
    if (endTimeItem == null) {
      break missingId;
    }
    // findChildViewById searches only below the root, so an id placed on the root itself would not
    // match.
    LayoutReceiveTimeItemBinding binding_endTimeItem = LayoutReceiveTimeItemBinding.bind(endTimeItem);

    id = R.id.humItem;
    View humItem = ViewBindings.findChildViewById(rootView, id);
    if (humItem == null) {
      break missingId;
    }
    LayoutReceiveInfoItemBinding binding_humItem = LayoutReceiveInfoItemBinding.bind(humItem);

    id = R.id.ll_info;
    LinearLayout llInfo = ViewBindings.findChildViewById(rootView, id);
    if (llInfo == null) {
      break missingId;
    }

    id = R.id.ll_record;
    LinearLayout llRecord = ViewBindings.findChildViewById(rootView, id);
    if (llRecord == null) {
      break missingId;
    }

    id = R.id.ll_setting;
    LinearLayout llSetting = ViewBindings.findChildViewById(rootView, id);
    if (llSetting == null) {
      break missingId;
    }

    id = R.id.ll_time;
    LinearLayout llTime = ViewBindings.findChildViewById(rootView, id);
    if (llTime == null) {
      break missingId;
    }

    id = R.id.max_hum_item;
    View maxHumItem = ViewBindings.findChildViewById(rootView, id);
    if (maxHumItem == null) {
      break missingId;
    }
    LayoutReceiveTimeItemBinding binding_maxHumItem = LayoutReceiveTimeItemBinding.bind(maxHumItem);

    id = R.id.max_temp_item;
    View maxTempItem = ViewBindings.findChildViewById(rootView, id);
    if (maxTempItem == null) {
      break missingId;
    }
    LayoutReceiveTimeItemBinding binding_maxTempItem = LayoutReceiveTimeItemBinding.bind(maxTempItem);

    id = R.id.min_hum_item;
    View minHumItem = ViewBindings.findChildViewById(rootView, id);
    if (minHumItem == null) {
      break missingId;
    }
    LayoutReceiveTimeItemBinding binding_minHumItem = LayoutReceiveTimeItemBinding.bind(minHumItem);

    id = R.id.min_temp_item;
    View minTempItem = ViewBindings.findChildViewById(rootView, id);
    if (minTempItem == null) {
      break missingId;
    }
    LayoutReceiveTimeItemBinding binding_minTempItem = LayoutReceiveTimeItemBinding.bind(minTempItem);

    id = R.id.mmcItem;
    View mmcItem = ViewBindings.findChildViewById(rootView, id);
    if (mmcItem == null) {
      break missingId;
    }
    LayoutReceiveInfoItemBinding binding_mmcItem = LayoutReceiveInfoItemBinding.bind(mmcItem);

    id = R.id.saveButton;
    Button saveButton = ViewBindings.findChildViewById(rootView, id);
    if (saveButton == null) {
      break missingId;
    }

    id = R.id.scr_content;
    ScrollView scrContent = ViewBindings.findChildViewById(rootView, id);
    if (scrContent == null) {
      break missingId;
    }

    id = R.id.startTimeItem;
    View startTimeItem = ViewBindings.findChildViewById(rootView, id);
    if (startTimeItem == null) {
      break missingId;
    }
    LayoutReceiveTimeItemBinding binding_startTimeItem = LayoutReceiveTimeItemBinding.bind(startTimeItem);

    // The same tb_nav id appears in FragmentSettingBinding; each bind searches only under its own
    // root, so the two do not collide.
    id = R.id.tb_nav;
    TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
    if (tbNav == null) {
      break missingId;
    }

    id = R.id.tempItem;
    View tempItem = ViewBindings.findChildViewById(rootView, id);
    if (tempItem == null) {
      break missingId;
    }
    LayoutReceiveInfoItemBinding binding_tempItem = LayoutReceiveInfoItemBinding.bind(tempItem);

    // Reached only when all sixteen lookups succeeded; the ConstraintLayout cast of the root
    // happens here, after every search.
    return new FragmentTryMainBinding((ConstraintLayout) rootView, binding_endTimeItem,
        binding_humItem, llInfo, llRecord, llSetting, llTime, binding_maxHumItem,
        binding_maxTempItem, binding_minHumItem, binding_minTempItem, binding_mmcItem, saveButton,
        scrContent, binding_startTimeItem, tbNav, binding_tempItem);
  }
  // Converts the stored id into its package:type/name string for the message; a missing view is
  // reported as a NullPointerException.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
