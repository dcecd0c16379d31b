/*
 * Holds typed references to the five views of the fragment_gateway_name layout: a button, an inner
 * container, a MaterialEditText, a title bar and a text label. inflate loads the layout and passes
 * its root to bind. bind checks the five IDs in a fixed order and throws a NullPointerException
 * carrying the resource name of the first one missing. Apart from those final references the
 * object keeps no state.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

public final class FragmentGatewayNameBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnOk;

  /**
   * A ConstraintLayout inside the layout, separate from the root that getRoot returns.
   */
  @NonNull
  public final ConstraintLayout clContact;

  @NonNull
  public final MaterialEditText etGatewayName;

  @NonNull
  public final TitleBar tbNav;

  @NonNull
  public final TextView tvName;

  private FragmentGatewayNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnOk, @NonNull ConstraintLayout clContact,
      @NonNull MaterialEditText etGatewayName, @NonNull TitleBar tbNav, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.clContact = clContact;
    this.etGatewayName = etGatewayName;
    this.tbNav = tbNav;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGatewayNameBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent and no attaching, the caller must add getRoot to a container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGatewayNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with false lets the inflater size the root from the parent without
    // attaching it; attaching, when asked for, is done by hand below.
    View root = inflater.inflate(R.layout.fragment_gateway_name, parent, false);
    // Calling this with true and a null parent fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGatewayNameBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_ok;
      // The generic lookup casts on assignment, so a view of a different class under btn_ok throws
      // ClassCastException rather than taking the break.
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.cl_contact;
      ConstraintLayout clContact = ViewBindings.findChildViewById(rootView, id);
      if (clContact == null) {
        break missingId;
      }

      id = R.id.et_gateway_name;
      MaterialEditText etGatewayName = ViewBindings.findChildViewById(rootView, id);
      if (etGatewayName == null) {
        break missingId;
      }

      id = R.id.tb_nav;
      TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
      if (tbNav == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      // Casting the root requires the view passed to bind to be the layout's top ConstraintLayout.
      return new FragmentGatewayNameBinding((ConstraintLayout) rootView, btnOk, clContact,
          etGatewayName, tbNav, tvName);
    }
    // The ID is whichever lookup broke out first. For example, with et_gateway_name and tv_name
    // both missing, et_gateway_name is reported, and the message reads like "Missing required view
    // with ID: package:id/et_gateway_name".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
