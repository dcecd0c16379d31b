/*
 * Wraps only the root of layout_gateway_mqtt_error_view; bind finds no children and only checks
 * the root for null before casting it to LinearLayout.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.briberen.coldchain.R;

/**
 * Binds layout_gateway_mqtt_error_view, the gateway connection error banner; only its root is
 * used.
 */
public final class LayoutGatewayMqttErrorViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  private LayoutGatewayMqttErrorViewBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutGatewayMqttErrorViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGatewayMqttErrorViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the layout root itself; addView below attaches it
    // when asked.
    View root = inflater.inflate(R.layout.layout_gateway_mqtt_error_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGatewayMqttErrorViewBinding bind(@NonNull View rootView) {
    // A cast of null would succeed, so this check is what keeps a null root out of the holder.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }
    // Throws ClassCastException if the layout root is not a LinearLayout.
    return new LayoutGatewayMqttErrorViewBinding((LinearLayout) rootView);
  }
}
