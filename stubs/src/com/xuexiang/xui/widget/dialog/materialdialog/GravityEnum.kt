/*
 * Stand-in for XUI's GravityEnum (com.xuexiang.xui.widget.dialog.materialdialog): where a
 * MaterialDialog's content text sits.
 */
package com.xuexiang.xui.widget.dialog.materialdialog

import android.view.Gravity

enum class GravityEnum(val gravity: Int) {
    START(Gravity.START),
    CENTER(Gravity.CENTER_HORIZONTAL),
    END(Gravity.END)
}
