/*
 * Wraps the add-tag layout in a binding with its add button and the container that tag rows go
 * into. inflate builds the views and hands the root to bind, which checks btn_add_tag first and
 * container_tag second. It throws a NullPointerException with the resource name of the first id it
 * cannot find. The root is cast to LinearLayout, so any other root type fails with
 * ClassCastException before the binding exists.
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
 * Binds layout_sender_add_tag: the container that receives one row per added tag, and its add
 * button.
 */
public final class LayoutSenderAddTagBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAddTag;

  @NonNull
  public final LinearLayout containerTag;

  private LayoutSenderAddTagBinding(@NonNull LinearLayout rootView, @NonNull Button btnAddTag,
      @NonNull LinearLayout containerTag) {
    this.rootView = rootView;
    this.btnAddTag = btnAddTag;
    this.containerTag = containerTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSenderAddTagBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSenderAddTagBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is done by hand after inflation rather than by the inflater, so with
    // attachToParent true the parent must not be null.
    View root = inflater.inflate(R.layout.layout_sender_add_tag, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSenderAddTagBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_add_tag;
      // findChildViewById searches the views under rootView, not rootView itself, so the button
      // must sit inside the root.
      Button btnAddTag = ViewBindings.findChildViewById(rootView, id);
      if (btnAddTag == null) {
        break missingId;
      }

      id = R.id.container_tag;
      LinearLayout containerTag = ViewBindings.findChildViewById(rootView, id);
      if (containerTag == null) {
        break missingId;
      }

      return new LayoutSenderAddTagBinding((LinearLayout) rootView, btnAddTag, containerTag);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
