/*
 * Binds the sender result screen: inflate builds fragment_sender_result, and bind finds a send
 * button, a RecyclerView, a TitleBar and an included top layout, keeping them in final fields.
 * topView is looked up last and wrapped by LayoutSenderResultTopBinding.bind, so failures inside
 * it surface only after the other three views are found. The first absent id ends bind with a
 * NullPointerException naming it.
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
 * Holds the views of fragment_sender_result. topView is an included layout, exposed through its
 * own binding class.
 */
public final class FragmentSenderResultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnSend;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final TitleBar tbNav;

  /**
   * Holds a binding for the included layout; its root is topView.getRoot().
   */
  @NonNull
  public final LayoutSenderResultTopBinding topView;

  /**
   * Only bind calls this, after all four lookups succeed.
   */
  private FragmentSenderResultBinding(@NonNull LinearLayout rootView, @NonNull Button btnSend,
      @NonNull RecyclerView recyclerView, @NonNull TitleBar tbNav,
      @NonNull LayoutSenderResultTopBinding topView) {
    this.rootView = rootView;
    this.btnSend = btnSend;
    this.recyclerView = recyclerView;
    this.tbNav = tbNav;
    this.topView = topView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSenderResultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSenderResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false keeps the returned view the layout's root; attaching happens below, and
    // only works with a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sender_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSenderResultBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // Checked first, so with btn_send and tb_nav both absent, the message names btn_send.
      id = R.id.btn_send;
      Button btnSend = ViewBindings.findChildViewById(rootView, id);
      if (btnSend == null) {
        break missingId;
      }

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

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }
      LayoutSenderResultTopBinding binding_topView = LayoutSenderResultTopBinding.bind(topView);

      // The root is cast to LinearLayout only at this point.
      return new FragmentSenderResultBinding((LinearLayout) rootView, btnSend, recyclerView, tbNav,
          binding_topView);
    }
    // getResourceName gives the package:type/entry form of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
