/*
 * Holds typed references to the fragment_kf_interval_qr layout: a LinearLayout, a next button, an
 * included scan item and a title bar. inflate loads the layout and passes the root to bind. bind
 * looks up the four IDs in order and wraps the scan_item include in LayoutSenderAddTagItemBinding.
 * A missing ID ends in a NullPointerException naming it.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

public final class FragmentKfIntervalQrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llScan;

  @NonNull
  public final Button nextButton;

  /**
   * Typed access to the views inside the scan_item include, built by that layout's bind from the
   * include's root view.
   */
  @NonNull
  public final LayoutSenderAddTagItemBinding scanItem;

  @NonNull
  public final TitleBar tbNav;

  private FragmentKfIntervalQrBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llScan, @NonNull Button nextButton,
      @NonNull LayoutSenderAddTagItemBinding scanItem, @NonNull TitleBar tbNav) {
    this.rootView = rootView;
    this.llScan = llScan;
    this.nextButton = nextButton;
    this.scanItem = scanItem;
    this.tbNav = tbNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKfIntervalQrBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller places getRoot into a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKfIntervalQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only provides layout params here; attachment happens below when requested.
    View root = inflater.inflate(R.layout.fragment_kf_interval_qr, parent, false);
    // Needs a non-null parent whenever the flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKfIntervalQrBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.ll_scan;
      LinearLayout llScan = ViewBindings.findChildViewById(rootView, id);
      if (llScan == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.scan_item;
      View scanItem = ViewBindings.findChildViewById(rootView, id);
      if (scanItem == null) {
        break missingId;
      }
      // The nested bind can throw its own missing-view exception, which happens before tb_nav is
      // checked.
      LayoutSenderAddTagItemBinding binding_scanItem = LayoutSenderAddTagItemBinding.bind(scanItem);

      id = R.id.tb_nav;
      TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
      if (tbNav == null) {
        break missingId;
      }

      // bind must be given the layout's ConstraintLayout root, or the cast throws.
      return new FragmentKfIntervalQrBinding((ConstraintLayout) rootView, llScan, nextButton,
          binding_scanItem, tbNav);
    }
    // For example, if both next_button and tb_nav are absent, id still holds nextButton's ID, so
    // that is the name reported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
