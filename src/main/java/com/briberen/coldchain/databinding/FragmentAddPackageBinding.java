/*
 * Inflates fragment_add_package and collects its buttons, title bar and three included layouts
 * into one object. bind looks each view up in the order of the field names. The included roots are
 * handed to their own binding classes, which check their inner views in turn. The first missing id
 * in this order decides the error: if both saveButton and tb_nav are absent, saveButton is the one
 * reported.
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
 * Holds the views of fragment_add_package. ordersView, tagsView and trayNumberItem are included
 * layouts, exposed through their own binding classes.
 */
public final class FragmentAddPackageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnGoodType;

  @NonNull
  public final Button btnHumidityType;

  /**
   * Each included layout gets its own binding, so an id repeated inside several includes is looked
   * up only within its own include.
   */
  @NonNull
  public final LayoutSenderAddOrderBinding ordersView;

  @NonNull
  public final Button saveButton;

  @NonNull
  public final LayoutSenderAddTagBinding tagsView;

  @NonNull
  public final TitleBar tbNav;

  /**
   * trayNumberItem reuses the tag-row layout, so its views have the same names as one row of
   * tagsView.
   */
  @NonNull
  public final LayoutSenderAddTagItemBinding trayNumberItem;

  private FragmentAddPackageBinding(@NonNull LinearLayout rootView, @NonNull Button btnGoodType,
      @NonNull Button btnHumidityType, @NonNull LayoutSenderAddOrderBinding ordersView,
      @NonNull Button saveButton, @NonNull LayoutSenderAddTagBinding tagsView,
      @NonNull TitleBar tbNav, @NonNull LayoutSenderAddTagItemBinding trayNumberItem) {
    this.rootView = rootView;
    this.btnGoodType = btnGoodType;
    this.btnHumidityType = btnHumidityType;
    this.ordersView = ordersView;
    this.saveButton = saveButton;
    this.tagsView = tagsView;
    this.tbNav = tbNav;
    this.trayNumberItem = trayNumberItem;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAddPackageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAddPackageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching; attaching happens by hand so that bind
    // receives the layout's root. A null parent with attachToParent true throws on addView.
    View root = inflater.inflate(R.layout.fragment_add_package, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAddPackageBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_good_type;
      Button btnGoodType = ViewBindings.findChildViewById(rootView, id);
      if (btnGoodType == null) {
        break missingId;
      }

      id = R.id.btn_humidity_type;
      Button btnHumidityType = ViewBindings.findChildViewById(rootView, id);
      if (btnHumidityType == null) {
        break missingId;
      }

      id = R.id.ordersView;
      // findChildViewById searches the root's children, so the view found here is the root of the
      // included layout and carries the id given on the include tag.
      View ordersView = ViewBindings.findChildViewById(rootView, id);
      if (ordersView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so a view missing inside ordersView is
      // reported by that class even when later views here are also missing.
      LayoutSenderAddOrderBinding binding_ordersView = LayoutSenderAddOrderBinding.bind(ordersView);

      id = R.id.saveButton;
      Button saveButton = ViewBindings.findChildViewById(rootView, id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.tagsView;
      View tagsView = ViewBindings.findChildViewById(rootView, id);
      if (tagsView == null) {
        break missingId;
      }
      LayoutSenderAddTagBinding binding_tagsView = LayoutSenderAddTagBinding.bind(tagsView);

      id = R.id.tb_nav;
      TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
      if (tbNav == null) {
        break missingId;
      }

      id = R.id.tray_number_item;
      View trayNumberItem = ViewBindings.findChildViewById(rootView, id);
      if (trayNumberItem == null) {
        break missingId;
      }
      LayoutSenderAddTagItemBinding binding_trayNumberItem = LayoutSenderAddTagItemBinding.bind(trayNumberItem);

      // The root is cast to LinearLayout; a layout with another root type fails here with
      // ClassCastException.
      return new FragmentAddPackageBinding((LinearLayout) rootView, btnGoodType, btnHumidityType,
          binding_ordersView, saveButton, binding_tagsView, tbNav, binding_trayNumberItem);
    }
    // Reached only through a break, so id is always the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
