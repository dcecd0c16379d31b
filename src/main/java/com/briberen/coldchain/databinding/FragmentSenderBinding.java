/*
 * Binds the sender screen: inflate builds fragment_sender, and bind resolves two buttons, a
 * content LinearLayout, an included empty layout, a RecyclerView and a TitleBar into final fields.
 * The included empty_view is found as a plain View and wrapped by
 * LayoutSenderEmptyViewBinding.bind, so the holder exposes that binding rather than the raw view.
 * The first absent id ends bind with a NullPointerException naming it.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * Holds the views of fragment_sender. emptyView is an included layout, exposed through its own
 * binding class.
 */
public final class FragmentSenderBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnAdd;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final LinearLayout contentView;

  /**
   * Holds a binding, not a view; the included layout's root is emptyView.getRoot().
   */
  @NonNull
  public final LayoutSenderEmptyViewBinding emptyView;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar tbNav;

  /**
   * Only bind calls this, after every lookup succeeds.
   */
  private FragmentSenderBinding(@NonNull LinearLayout rootView, @NonNull Button btnAdd,
      @NonNull Button btnSend, @NonNull LinearLayout contentView,
      @NonNull LayoutSenderEmptyViewBinding emptyView, @NonNull RecyclerView recyclerView,
      @NonNull TitleBar tbNav) {
    this.rootView = rootView;
    this.btnAdd = btnAdd;
    this.btnSend = btnSend;
    this.contentView = contentView;
    this.emptyView = emptyView;
    this.recyclerView = recyclerView;
    this.tbNav = tbNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSenderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind receives the layout's own root; addView below attaches it
    // when asked and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sender, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSenderBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_add;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) {
        break missingId;
      }

      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

      id = R.id.content_view;
      LinearLayout contentView = ViewBindings.findChildViewById(rootView, id);
      if (contentView == null) {
        break missingId;
      }

      id = R.id.empty_view;
      // Looked up as a plain View, so no cast happens here; any type check is left to the nested
      // bind.
      View emptyView = ViewBindings.findChildViewById(rootView, id);
      if (emptyView == null) {
        break missingId;
      }
      // The nested bind runs before recyclerView and tb_nav are looked up, so its own failure is
      // reported first.
      LayoutSenderEmptyViewBinding binding_emptyView = LayoutSenderEmptyViewBinding.bind(emptyView);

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

      // The root cast to LinearLayout comes after every lookup.
      return new FragmentSenderBinding((LinearLayout) rootView, btnAdd, btnSend, contentView,
          binding_emptyView, recyclerView, tbNav);
    }
    // Example: with no view carrying recyclerView, id holds R.id.recyclerView and the message ends
    // in id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
