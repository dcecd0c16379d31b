/*
 * Binds an info row: inflate builds layout_receive_info_item, and bind finds three TextViews under
 * the root. clItem is not looked up; it is the root itself cast to LinearLayout, so clItem and
 * getRoot() return the same object. The first absent child id ends bind with a
 * NullPointerException naming it.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;

/**
 * Binds one titled row of layout_receive_info_item: title, content and an info line. The root is
 * itself the clItem view, since an include id replaces the root id.
 */
public final class LayoutReceiveInfoItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same LinearLayout as rootView; both fields point to one view.
   */
  @NonNull
  public final LinearLayout clItem;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvInfo;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, with rootView and clItem set to the same view.
   */
  private LayoutReceiveInfoItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout clItem,
      @NonNull TextView tvContent, @NonNull TextView tvInfo, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.clItem = clItem;
    this.tvContent = tvContent;
    this.tvInfo = tvInfo;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReceiveInfoItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReceiveInfoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so bind gets the row root; attaching below needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.layout_receive_info_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReceiveInfoItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      // This cast happens before any lookup, so a root of another type throws ClassCastException
      // before any child is checked; no id is set here since nothing is searched.
      LinearLayout clItem = (LinearLayout) rootView;

      id = R.id.tv_content;
      // tv_content is checked first, so with it and tv_info both absent, the message names
      // tv_content.
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_info;
      TextView tvInfo = ViewBindings.findChildViewById(rootView, id);
      if (tvInfo == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Casts the same root again; the result is identical to clItem.
      return new LayoutReceiveInfoItemBinding((LinearLayout) rootView, clItem, tvContent, tvInfo,
          tvTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
