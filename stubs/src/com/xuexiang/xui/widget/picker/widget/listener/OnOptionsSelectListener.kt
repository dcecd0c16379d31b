/*
 * Stand-in for XUI's OnOptionsSelectListener (com.xuexiang.xui.widget.picker.widget.listener):
 * told the chosen index of each column on submit; returning true keeps the picker open.
 */
package com.xuexiang.xui.widget.picker.widget.listener

import android.view.View

fun interface OnOptionsSelectListener {
    fun onOptionsSelect(view: View?, options1: Int, options2: Int, options3: Int): Boolean
}
