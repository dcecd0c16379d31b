/*
 * Binds the lookup screen: inflate builds fragment_receiver and passes its root to bind, which
 * finds a Button, a MaterialEditText, an ImageView and a TitleBar by id and stores them in final
 * fields. The first id that cannot be found ends bind with a NullPointerException naming it,
 * before the holder is built.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText;

/**
 * Holds the views of fragment_receiver, the page that looks orders up by number or tag id.
 */
public final class FragmentReceiverBinding implements ViewBinding {
  /**
   * Private root, reached through getRoot.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  @NonNull
  public final MaterialEditText etMac;

  @NonNull
  public final ImageView ivScan;

  @NonNull
  public final TitleBar tbNav;

  /**
   * Only bind calls this, once all four views are found.
   */
  private FragmentReceiverBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull MaterialEditText etMac, @NonNull ImageView ivScan, @NonNull TitleBar tbNav) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.etMac = etMac;
    this.ivScan = ivScan;
    this.tbNav = tbNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentReceiverBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentReceiverBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout's root, not the parent; addView
    // below does any attaching and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_receiver, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentReceiverBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookup order decides which id is reported: with both btn_next and iv_scan absent, the
    // message names btn_next.
    missingId: {
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.et_mac;
      // A view with id et_mac that is not a MaterialEditText throws ClassCastException at this
      // assignment.
      MaterialEditText etMac = ViewBindings.findChildViewById(rootView, id);
      if (etMac == null) {
        break missingId;
      }

      id = R.id.iv_scan;
      ImageView ivScan = ViewBindings.findChildViewById(rootView, id);
      if (ivScan == null) {
        break missingId;
      }

      id = R.id.tb_nav;
      TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
      if (tbNav == null) {
        break missingId;
      }

      // The root is cast only after all four lookups succeed.
      return new FragmentReceiverBinding((LinearLayout) rootView, btnNext, etMac, ivScan, tbNav);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
