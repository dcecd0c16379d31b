/*
 * Inflates fragment_mode_selector and collects its next button, radio group and title bar into one
 * object. bind checks them in that order and throws a NullPointerException naming the first id it
 * cannot find, so a layout change that drops or renames one of these ids fails as soon as the page
 * is bound.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

/**
 * Holds the views of fragment_mode_selector. The mode buttons inside radioGroup are reached
 * through their ids.
 */
public final class FragmentModeSelectorBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnNext;

  /**
   * Only the group is held here; the selected mode is read through the group's checked id, since
   * the radio buttons have no fields of their own.
   */
  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final TitleBar tbNav;

  private FragmentModeSelectorBinding(@NonNull LinearLayout rootView, @NonNull Button btnNext,
      @NonNull RadioGroup radioGroup, @NonNull TitleBar tbNav) {
    this.rootView = rootView;
    this.btnNext = btnNext;
    this.radioGroup = radioGroup;
    this.tbNav = tbNav;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentModeSelectorBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, layout_ attributes on the layout's root are not applied against any
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentModeSelectorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated without attaching, so bind receives the layout's root and not
    // the parent. attachToParent true with a null parent throws on addView.
    View root = inflater.inflate(R.layout.fragment_mode_selector, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentModeSelectorBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // A failed lookup breaks out of this block with id still set to the missing view, which the
    // code below turns into the error message.
    missingId: {
      id = R.id.btn_next;
      Button btnNext = ViewBindings.findChildViewById(rootView, id);
      if (btnNext == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.tb_nav;
      TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
      if (tbNav == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with another root type fails here with
      // ClassCastException.
      return new FragmentModeSelectorBinding((LinearLayout) rootView, btnNext, radioGroup, tbNav);
    }
    // getResourceName returns the full name, such as package:id/btn_next, so the message points at
    // the view that is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
