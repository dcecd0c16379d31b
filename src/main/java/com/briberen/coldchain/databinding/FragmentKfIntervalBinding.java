/*
 * Holds typed references to the eight views of the fragment_kf_interval layout: three buttons, two
 * LinearLayouts, a RecyclerView, a title bar and a count label. None of them comes from an
 * included layout, so every field is a plain view. The inflate overloads load the layout and hand
 * its root to bind. bind resolves the IDs in declaration order and stops at the first missing one
 * with a NullPointerException that names it. Each binding is tied to the single view tree it was
 * built from.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

public final class FragmentKfIntervalBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button btnAll;

  @NonNull
  public final Button btnInterval;

  @NonNull
  public final LinearLayout llMenu;

  @NonNull
  public final LinearLayout llScan;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar tbNav;

  @NonNull
  public final TextView tvCount;

  private FragmentKfIntervalBinding(@NonNull ConstraintLayout rootView, @NonNull Button btnAll,
      @NonNull Button btnInterval, @NonNull LinearLayout llMenu, @NonNull LinearLayout llScan,
      @NonNull Button nextButton, @NonNull RecyclerView recyclerView, @NonNull TitleBar tbNav,
      @NonNull TextView tvCount) {
    this.rootView = rootView;
    this.btnAll = btnAll;
    this.btnInterval = btnInterval;
    this.llMenu = llMenu;
    this.llScan = llScan;
    this.nextButton = nextButton;
    this.recyclerView = recyclerView;
    this.tbNav = tbNav;
    this.tvCount = tvCount;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentKfIntervalBinding inflate(@NonNull LayoutInflater inflater) {
    // Equivalent to inflating with no parent and no attachment; the returned root has no container
    // layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentKfIntervalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is never attached by the inflater itself. The parent only supplies layout params,
    // and the explicit addView below does the attaching.
    View root = inflater.inflate(R.layout.fragment_kf_interval, parent, false);
    // A true flag assumes a non-null parent; addView is called on it without a check.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentKfIntervalBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_all;
      // Each typed local such as this Button is cast from the generic lookup result, so a
      // mismatched view class under an ID surfaces as ClassCastException, not as the missing-ID
      // error.
      Button btnAll = ViewBindings.findChildViewById(rootView, id);
      if (btnAll == null) {
        break missingId;
      }

      id = R.id.btn_interval;
      Button btnInterval = ViewBindings.findChildViewById(rootView, id);
      if (btnInterval == null) {
        break missingId;
      }

      id = R.id.ll_menu;
      LinearLayout llMenu = ViewBindings.findChildViewById(rootView, id);
      if (llMenu == null) {
        break missingId;
      }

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

      // Shares the recyclerView ID name used by other layouts; the lookup stays within this root,
      // so a view with that ID elsewhere does not count.
      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.tb_nav;
      TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
      if (tbNav == null) {
        break missingId;
      }

      id = R.id.tv_count;
      TextView tvCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCount == null) {
        break missingId;
      }

      // The root must itself be a ConstraintLayout or this cast throws.
      return new FragmentKfIntervalBinding((ConstraintLayout) rootView, btnAll, btnInterval, llMenu,
          llScan, nextButton, recyclerView, tbNav, tvCount);
    }
    // id holds the ID whose lookup broke out. If btn_all is found but ll_menu and tv_count are
    // both missing, ll_menu is reported, since it is checked first. getResourceName turns it into
    // a name such as package:id/ll_menu.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
