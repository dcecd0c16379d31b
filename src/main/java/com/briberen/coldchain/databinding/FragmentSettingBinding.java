/*
 * Collects the views of the fragment_setting layout into one object, so callers use typed fields
 * instead of repeated lookups. Either inflate overload inflates the layout and passes its root to
 * bind, or bind is called on a root the caller already has. bind finds each required view under
 * the root in a fixed order and wraps each setting row in a LayoutSettingItemBinding. Only after
 * all of them are found does it call the private constructor, which sets every final field once.
 * The first absent view stops the process with an exception that names its id.
 */
package com.briberen.coldchain.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briberen.coldchain.R;
import com.xuexiang.xui.widget.actionbar.TitleBar;

public final class FragmentSettingBinding implements ViewBinding {
/**
 * bind casts the root it receives to ConstraintLayout only after every child lookup succeeds, so a
 * root of another type fails with ClassCastException at that last step.
 */
@NonNull
private final ConstraintLayout rootView;

/**
 * Rows are kept as nested bindings rather than raw views, so a caller reaches a row's own children
 * through the fields of LayoutSettingItemBinding.
 */
@NonNull
public final LayoutSettingItemBinding about;

@NonNull
public final LayoutSettingItemBinding account;

@NonNull
public final LayoutSettingItemBinding gatewayName;

@NonNull
public final LayoutSettingItemBinding language;

@NonNull
public final LinearLayout llSetting0;

@NonNull
public final LinearLayout llSetting1;

@NonNull
public final LinearLayout llSetting2;

@NonNull
public final LayoutSettingItemBinding localReceive;

@NonNull
public final LayoutSettingItemBinding localSender;

@NonNull
public final LayoutSettingItemBinding mode;

@NonNull
public final LayoutSettingItemBinding nearby;

@NonNull
public final LayoutSettingItemBinding qr;

@NonNull
public final LayoutSettingItemBinding remoteStart;

/**
 * TitleBar comes from the XUI widget library; it is looked up last, so it is reported missing only
 * when every earlier view was found.
 */
@NonNull
public final TitleBar tbNav;

/**
 * Private, so instances come only from bind, which passes arguments in this same order. Many
 * parameters share the LayoutSettingItemBinding type, so a swapped pair would still compile and
 * point fields at the wrong rows.
 */
private FragmentSettingBinding(@NonNull ConstraintLayout rootView,
    @NonNull LayoutSettingItemBinding about, @NonNull LayoutSettingItemBinding account,
    @NonNull LayoutSettingItemBinding gatewayName, @NonNull LayoutSettingItemBinding language,
    @NonNull LinearLayout llSetting0, @NonNull LinearLayout llSetting1,
    @NonNull LinearLayout llSetting2, @NonNull LayoutSettingItemBinding localReceive,
    @NonNull LayoutSettingItemBinding localSender, @NonNull LayoutSettingItemBinding mode,
    @NonNull LayoutSettingItemBinding nearby, @NonNull LayoutSettingItemBinding qr,
    @NonNull LayoutSettingItemBinding remoteStart, @NonNull TitleBar tbNav) {
  this.rootView = rootView;
  this.about = about;
  this.account = account;
  this.gatewayName = gatewayName;
  this.language = language;
  this.llSetting0 = llSetting0;
  this.llSetting1 = llSetting1;
  this.llSetting2 = llSetting2;
  this.localReceive = localReceive;
  this.localSender = localSender;
  this.mode = mode;
  this.nearby = nearby;
  this.qr = qr;
  this.remoteStart = remoteStart;
  this.tbNav = tbNav;
}

@Override
@NonNull
public ConstraintLayout getRoot() {
  return rootView;
}

@NonNull
public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

/**
 * The layout is always inflated with attach set to false, so parent only supplies layout params
 * for the root. The root is then added by hand when attachToParent is true, and parent must be
 * non-null in that case.
 */
@NonNull
public static FragmentSettingBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  View root = inflater.inflate(R.layout.fragment_setting, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static FragmentSettingBinding bind(@NonNull View rootView) {
  // Leaves the block with the id of the first missing view.
  int id;
  missingId: {
    // id is assigned before each lookup so that, on a break, it still names the view just
    // searched. Example: with about and account found but gateway_name absent, the block exits
    // holding R.id.gateway_name, and the message ends in id/gateway_name.
    id = R.id.about;
    View about = ViewBindings.findChildViewById(rootView, id);
    if (about == null) {
      break missingId;
    }
    // Each row is bound right after its lookup, before the next view is searched.
    LayoutSettingItemBinding binding_about = LayoutSettingItemBinding.bind(about);

    id = R.id.account;
    View account = ViewBindings.findChildViewById(rootView, id);
    if (account == null) {
      break missingId;
    }
    LayoutSettingItemBinding binding_account = LayoutSettingItemBinding.bind(account);

    id = R.id.gateway_name;
    View gatewayName = ViewBindings.findChildViewById(rootView, id);
    if (gatewayName == null) {
      break missingId;
    }
    LayoutSettingItemBinding binding_gatewayName = LayoutSettingItemBinding.bind(gatewayName);

    id = R.id.language;
    View language = ViewBindings.findChildViewById(rootView, id);
    if (language == null) {
      break missingId;
    }
    LayoutSettingItemBinding binding_language = LayoutSettingItemBinding.bind(language);

    id = R.id.ll_setting0;
    LinearLayout llSetting0 = ViewBindings.findChildViewById(rootView, id);
    if (llSetting0 == null) {
      break missingId;
    }

    id = R.id.ll_setting1;
    LinearLayout llSetting1 = ViewBindings.findChildViewById(rootView, id);
    if (llSetting1 == null) {
      break missingId;
    }

    id = R.id.ll_setting2;
    LinearLayout llSetting2 = ViewBindings.findChildViewById(rootView, id);
    if (llSetting2 == null) {
      break missingId;
    }

    id = R.id.local_receive;
    View localReceive = ViewBindings.findChildViewById(rootView, id);
    if (localReceive == null) {
      break missingId;
    }
    LayoutSettingItemBinding binding_localReceive = LayoutSettingItemBinding.bind(localReceive);

    id = R.id.local_sender;
    View localSender = ViewBindings.findChildViewById(rootView, id);
    if (localSender == null) {
      break missingId;
    }
    LayoutSettingItemBinding binding_localSender = LayoutSettingItemBinding.bind(localSender);

    id = R.id.mode;
    View mode = ViewBindings.findChildViewById(rootView, id);
    if (mode == null) {
      break missingId;
    }
    LayoutSettingItemBinding binding_mode = LayoutSettingItemBinding.bind(mode);

    id = R.id.nearby;
    View nearby = ViewBindings.findChildViewById(rootView, id);
    if (nearby == null) {
      break missingId;
    }
    LayoutSettingItemBinding binding_nearby = LayoutSettingItemBinding.bind(nearby);

    id = R.id.qr;
    View qr = ViewBindings.findChildViewById(rootView, id);
    if (qr == null) {
      break missingId;
    }
    LayoutSettingItemBinding binding_qr = LayoutSettingItemBinding.bind(qr);

    id = R.id.remote_start;
    View remoteStart = ViewBindings.findChildViewById(rootView, id);
    if (remoteStart == null) {
      break missingId;
    }
    LayoutSettingItemBinding binding_remoteStart = LayoutSettingItemBinding.bind(remoteStart);

    id = R.id.tb_nav;
    TitleBar tbNav = ViewBindings.findChildViewById(rootView, id);
    if (tbNav == null) {
      break missingId;
    }

    // Reached only when all fourteen lookups succeeded.
    return new FragmentSettingBinding((ConstraintLayout) rootView, binding_about, binding_account,
        binding_gatewayName, binding_language, llSetting0, llSetting1, llSetting2,
        binding_localReceive, binding_localSender, binding_mode, binding_nearby, binding_qr,
        binding_remoteStart, tbNav);
  }
  // getResourceName turns the numeric id into its readable package:type/name form for the message.
  String missingId = rootView.getResources().getResourceName(id);
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
