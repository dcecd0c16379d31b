/*
 * Holds typed references to the views of the fragment_gateway_main layout, so callers do not need
 * to look them up again. Either inflate overload loads the layout and passes its root to bind.
 * bind finds each required child by ID, wraps the two included sub-layouts in their own binding
 * classes, and throws a NullPointerException naming the first ID it cannot find. Once built, the
 * object keeps only final references and holds no other state.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.xuexiang.xui.widget.actionbar.TitleBar;

public final class FragmentGatewayMainBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Binding for the view found under empty_view, built by that layout's own bind so its inner
   * views are typed too.
   */
  @NonNull
  public final LayoutGatewayEmptyViewBinding emptyView;

  @NonNull
  public final MaterialHeader header;

  /**
   * Built the same way as emptyView, from the view found under mqtt_error_view.
   */
  @NonNull
  public final LayoutGatewayMqttErrorViewBinding mqttErrorView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SmartRefreshLayout refreshLayout;

  @NonNull
  public final TitleBar tbNav;

  private FragmentGatewayMainBinding(@NonNull ConstraintLayout rootView,
      @NonNull LayoutGatewayEmptyViewBinding emptyView, @NonNull MaterialHeader header,
      @NonNull LayoutGatewayMqttErrorViewBinding mqttErrorView,
      @NonNull RecyclerView recyclerView, @NonNull SmartRefreshLayout refreshLayout,
      @NonNull TitleBar tbNav) {
    this.rootView = rootView;
    this.emptyView = emptyView;
    this.header = header;
    this.mqttErrorView = mqttErrorView;
    this.recyclerView = recyclerView;
    this.refreshLayout = refreshLayout;
    this.tbNav = tbNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGatewayMainBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent means the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGatewayMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is still passed so the inflater can build layout params for the root from it,
    // while false keeps the root detached; attaching is done below instead.
    View root = inflater.inflate(R.layout.fragment_gateway_main, parent, false);
    // A true flag needs a non-null parent, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGatewayMainBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.empty_view;
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested bind runs before the remaining lookups, so a view missing inside the include
      // throws from that binding before any later ID here is checked.
      LayoutGatewayEmptyViewBinding binding_emptyView = LayoutGatewayEmptyViewBinding.bind(emptyView);

      id = R.id.header;
      // The lookup is generic, so the result is cast to MaterialHeader on assignment; a view of
      // another class under this ID throws ClassCastException instead of breaking out.
      MaterialHeader header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.mqtt_error_view;
      View mqttErrorView = ViewBindings.findChildViewById(rootView, id);
      if (mqttErrorView == null) {
        break missingId;
      }
      LayoutGatewayMqttErrorViewBinding binding_mqttErrorView = LayoutGatewayMqttErrorViewBinding.bind(mqttErrorView);

      id = R.id.recyclerView;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.refreshLayout;
      SmartRefreshLayout refreshLayout = ViewBindings.findChildViewById(rootView, id);
      if (refreshLayout == null) {
        break missingId;
      }

      id = R.id.tb_nav;
      TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
      if (tbNav == null) {
        break missingId;
      }

      // The root is cast, so bind must receive the ConstraintLayout at the top of this layout, not
      // one of its children.
      return new FragmentGatewayMainBinding((ConstraintLayout) rootView, binding_emptyView, header,
          binding_mqttErrorView, recyclerView, refreshLayout, tbNav);
    }
    // Reached only through a break, with id still holding the ID that failed. If header and tb_nav
    // are both absent, the message names header because it is checked first; getResourceName gives
    // a name of the form package:id/header.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
