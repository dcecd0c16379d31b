/*
 * Shared base activity for the app's screens: every creation is logged under one fixed tag, and
 * subclasses get an overridable builder for an indeterminate network loading dialog with a cancel
 * button.
 */
package com.briberen.coldchain.activity

import android.os.Bundle
import android.util.Log

import com.briberen.coldchain.R
import com.xuexiang.xpage.base.XPageActivity
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

open class BaseActivity: XPageActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The tag resolves to BaseActivity's simple name, while the message names the runtime
        // subclass, e.g. SplashActivity.
        Log.d(
            if (BaseActivity::class.java.isAnonymousClass) BaseActivity::class.java.name else BaseActivity::class.java.simpleName,
            "当前创建类 ${javaClass.simpleName}"
        )
    }

    fun deInit() {
        unInit()
    }

    open fun createNetDialog(callback: MaterialDialog.SingleButtonCallback): MaterialDialog {
        return MaterialDialog.Builder(this)
            .limitIconToDefaultSize()
            .title(R.string.dialog_title_net)
            .content(R.string.dialog_content_loading)
            .progress(true, 0)
            .progressIndeterminateStyle(false)
            .negativeText(R.string.cancel)
            .onNegative(callback)
            .build()
    }

}
