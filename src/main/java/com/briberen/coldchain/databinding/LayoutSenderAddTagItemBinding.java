/*
 * Wraps one tag input row: a MaterialEditText for the id and an ImageView for the scan button,
 * under a LinearLayout root. inflate builds the row and calls bind, which resolves et_mac and then
 * iv_scan below the root. The first one that is absent ends the lookup and is reported by name in
 * a NullPointerException. The binding sets no listeners; it only holds the two views.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

/**
 * Binds layout_sender_add_tag_item, an id input with its scan button. The scan button and et_mac
 * share one parent.
 */
public final class LayoutSenderAddTagItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialEditText etMac;

  @NonNull
  public final ImageView ivScan;

  private LayoutSenderAddTagItemBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialEditText etMac, @NonNull ImageView ivScan) {
    this.rootView = rootView;
    this.etMac = etMac;
    this.ivScan = ivScan;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSenderAddTagItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSenderAddTagItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent only for layout params and adding the row afterwards keeps it detached unless
    // attachToParent is true.
    View root = inflater.inflate(R.layout.layout_sender_add_tag_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSenderAddTagItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // The lookup result is assigned to MaterialEditText, so a view of another class under et_mac
      // fails with ClassCastException rather than the missing-view error.
      id = R.id.et_mac;
      MaterialEditText etMac = ViewBindings.findChildViewById(rootView, id);
      if (etMac == null) {
        break missingId;
      }

      id = R.id.iv_scan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      return new LayoutSenderAddTagItemBinding((LinearLayout) rootView, etMac, ivScan);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
