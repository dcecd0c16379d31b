/*
 * Holds typed references to the fragment_local_receive layout: a search container, a RecyclerView,
 * an included search item and a title bar. inflate loads the layout and hands the root to bind.
 * bind resolves the four IDs in order and wraps the search_item include in
 * LayoutSearchItemBinding. Any missing ID produces a NullPointerException that names it.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

public final class FragmentLocalReceiveBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout llSearch;

  @NonNull
  public final RecyclerView recyclerView;

  /**
   * Typed access to the views inside the search_item include, created by that layout's bind on the
   * include's root.
   */
  @NonNull
  public final LayoutSearchItemBinding searchItem;

  @NonNull
  public final TitleBar tbNav;

  private FragmentLocalReceiveBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout llSearch, @NonNull RecyclerView recyclerView,
      @NonNull LayoutSearchItemBinding searchItem, @NonNull TitleBar tbNav) {
    this.rootView = rootView;
    this.llSearch = llSearch;
    this.recyclerView = recyclerView;
    this.searchItem = searchItem;
    this.tbNav = tbNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLocalReceiveBinding inflate(@NonNull LayoutInflater inflater) {
    // The root is neither given parent layout params nor attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLocalReceiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attachToParent is honored below with addView.
    View root = inflater.inflate(R.layout.fragment_local_receive, parent, false);
    // A true flag assumes a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLocalReceiveBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.ll_search;
      LinearLayout llSearch = ViewBindings.findChildViewById(rootView, id);
      if (llSearch == null) {
        break missingId;
      }

      id = R.id.recyclerView;
      // The generic lookup is cast to RecyclerView on assignment; a different view class here
      // throws ClassCastException rather than the missing-ID error.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.search_item;
      View searchItem = ViewBindings.findChildViewById(rootView, id);
      if (searchItem == null) {
        break missingId;
      }
      // If a view inside the include is missing, the nested bind throws first, so tb_nav is never
      // checked.
      LayoutSearchItemBinding binding_searchItem = LayoutSearchItemBinding.bind(searchItem);

      id = R.id.tb_nav;
      TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
      if (tbNav == null) {
        break missingId;
      }

      // The view passed to bind must be this layout's ConstraintLayout root for the cast to
      // succeed.
      return new FragmentLocalReceiveBinding((ConstraintLayout) rootView, llSearch, recyclerView,
          binding_searchItem, tbNav);
    }
    // With ll_search found but recyclerView missing, id holds recyclerView's ID, which
    // getResourceName renders as package:id/recyclerView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
