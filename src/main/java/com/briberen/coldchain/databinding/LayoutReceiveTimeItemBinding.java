/*
 * Binds a picker row: inflate builds layout_receive_time_item, and bind finds a divider View and
 * two TextViews under the root. clContent is not looked up but is the root cast to LinearLayout,
 * so it and getRoot() are one object. The first absent child id ends bind with a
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
 * Binds one row of layout_receive_time_item, a row that opens a picker. The root is itself the
 * clContent view, so disabling the root also stops its clicks.
 */
public final class LayoutReceiveTimeItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View bottomLine;

  /**
   * Same LinearLayout as rootView.
   */
  @NonNull
  public final LinearLayout clContent;

  @NonNull
  public final TextView tvContent;

  @NonNull
  public final TextView tvTitle;

  /**
   * Only bind calls this, passing the root as both rootView and clContent.
   */
  private LayoutReceiveTimeItemBinding(@NonNull LinearLayout rootView, @NonNull View bottomLine,
      @NonNull LinearLayout clContent, @NonNull TextView tvContent, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.bottomLine = bottomLine;
    this.clContent = clContent;
    this.tvContent = tvContent;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutReceiveTimeItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutReceiveTimeItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false returns the row root itself; addView below attaches it and needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.layout_receive_time_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutReceiveTimeItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.bottomLine;
      // Plain View type, so any view with id bottomLine is accepted.
      View bottomLine = ViewBindings.findChildViewById(rootView, id);
      if (bottomLine == null) {
        break missingId;
      }

      // This cast comes after the bottomLine lookup, so a missing bottomLine is reported before a
      // root of the wrong type fails with ClassCastException.
      LinearLayout clContent = (LinearLayout) rootView;

      id = R.id.tv_content;
      TextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The root goes in twice, once as rootView and once as clContent.
      return new LayoutReceiveTimeItemBinding((LinearLayout) rootView, bottomLine, clContent,
          tvContent, tvTitle);
    }
    // Example: with tv_content absent, id holds R.id.tv_content and the message ends in
    // id/tv_content.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
