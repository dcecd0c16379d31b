/*
 * Holds typed references to the fragment_language layout: a confirm button, a LinearLayout list, a
 * title bar and three includes of the same item layout. inflate loads the layout and passes its
 * root to bind. bind looks up each ID in order and gives every include its own
 * LayoutLanguageItemBinding. The first missing ID ends the lookup with a NullPointerException
 * naming it.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

public final class FragmentLanguageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton btnOk;

  /**
   * cn, en and system are three separate instances of the same item binding. Each was bound from
   * its own include root, so inner IDs that repeat across the three includes resolve to different
   * views.
   */
  @NonNull
  public final LayoutLanguageItemBinding cn;

  @NonNull
  public final LayoutLanguageItemBinding en;

  @NonNull
  public final LinearLayout llLanguageList;

  @NonNull
  public final LayoutLanguageItemBinding system;

  @NonNull
  public final TitleBar tbNav;

  private FragmentLanguageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton btnOk, @NonNull LayoutLanguageItemBinding cn,
      @NonNull LayoutLanguageItemBinding en, @NonNull LinearLayout llLanguageList,
      @NonNull LayoutLanguageItemBinding system, @NonNull TitleBar tbNav) {
    this.rootView = rootView;
    this.btnOk = btnOk;
    this.cn = cn;
    this.en = en;
    this.llLanguageList = llLanguageList;
    this.system = system;
    this.tbNav = tbNav;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a container; the caller must attach getRoot itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLanguageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is done explicitly below.
    View root = inflater.inflate(R.layout.fragment_language, parent, false);
    // True with a null parent fails at addView, so a parent is required in that case.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLanguageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view.
    int id;
    missingId: {
      id = R.id.btn_ok;
      AppCompatButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.cn;
      View cn = ViewBindings.findChildViewById(rootView, id);
      if (cn == null) {
        break missingId;
      }
      // Binding from cn's own root keeps the inner lookups inside this include, so they do not
      // pick up the matching views in en or system.
      LayoutLanguageItemBinding binding_cn = LayoutLanguageItemBinding.bind(cn);

      id = R.id.en;
      View en = ViewBindings.findChildViewById(rootView, id);
      if (en == null) {
        break missingId;
      }
      LayoutLanguageItemBinding binding_en = LayoutLanguageItemBinding.bind(en);

      id = R.id.ll_language_list;
      LinearLayout llLanguageList = ViewBindings.findChildViewById(rootView, id);
      if (llLanguageList == null) {
        break missingId;
      }

      id = R.id.system;
      View system = ViewBindings.findChildViewById(rootView, id);
      if (system == null) {
        break missingId;
      }
      // Any view missing inside one of the three includes throws from LayoutLanguageItemBinding,
      // with that inner ID, before the outer lookups go on.
      LayoutLanguageItemBinding binding_system = LayoutLanguageItemBinding.bind(system);

      id = R.id.tb_nav;
      TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
      if (tbNav == null) {
        break missingId;
      }

      // Casting the root requires bind to receive this layout's ConstraintLayout.
      return new FragmentLanguageBinding((ConstraintLayout) rootView, btnOk, binding_cn, binding_en,
          llLanguageList, binding_system, tbNav);
    }
    // For example, if en and tb_nav are both missing, en is reported, since it is looked up
    // earlier.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
