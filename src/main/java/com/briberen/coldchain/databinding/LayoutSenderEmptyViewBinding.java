/*
 * Wraps the empty-state layout in a binding whose only child field is the add button
 * btn_empty_add. Both inflate overloads inflate the layout detached and then call bind, which
 * finds btn_empty_add below the root. If the button is absent, the NullPointerException names that
 * id; if the root is not a LinearLayout, the cast throws ClassCastException.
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

/**
 * Binds layout_sender_empty_view, shown on the send page while no package is added.
 */
public final class LayoutSenderEmptyViewBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnEmptyAdd;

  private LayoutSenderEmptyViewBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnEmptyAdd) {
    this.rootView = rootView;
    this.btnEmptyAdd = btnEmptyAdd;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSenderEmptyViewBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is used, so the view comes back detached and without parent-derived layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSenderEmptyViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.layout_sender_empty_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSenderEmptyViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_empty_add;
      // Only views below rootView are searched, so the button cannot be the root itself.
      Button btnEmptyAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyAdd == null) {
        break missingId;
      }

      return new LayoutSenderEmptyViewBinding((LinearLayout) rootView, btnEmptyAdd);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
