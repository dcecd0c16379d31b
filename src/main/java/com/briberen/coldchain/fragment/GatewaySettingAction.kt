/*
 * A title-bar text action that opens SettingFragment from the gateway main screen, animated and
 * added to the back stack.
 */
package com.briberen.coldchain.fragment

import android.view.View

import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.xuexiang.xui.widget.actionbar.TitleBar

class GatewaySettingAction(text: String, private val fragment: GatewayMainFragment) :
    TitleBar.TextAction(text) {
    override fun performAction(view: View) {
        // A tap that comes as a fast double click is dropped, so one burst of taps opens only one
        // settings page.
        if (MCUtils.isFastDoubleClick()) return
        PageUtil.open(fragment, SettingFragment::class.java, addToBackStack = true, isAnim = true)
    }
}
