/*
 * Stand-in for XUI's OptionsPickerBuilder (com.xuexiang.xui.widget.picker.widget.builder), which
 * no registry here serves: collects the options of an OptionsPickerView (title, button texts,
 * colours, text size, preselected indexes, dialog or bottom sheet) and builds it.
 */
package com.xuexiang.xui.widget.picker.widget.builder

import android.content.Context
import com.xuexiang.xui.widget.picker.widget.OptionsPickerView
import com.xuexiang.xui.widget.picker.widget.listener.OnOptionsSelectListener

class OptionsPickerBuilder(internal val context: Context, internal val listener: OnOptionsSelectListener) {
    internal var titleText: CharSequence? = null
    internal var cancelText: CharSequence = "取消"
    internal var submitText: CharSequence = "确定"
    internal var dividerColor: Int? = null
    internal var textColorOut: Int? = null
    internal var textColorCenter: Int? = null
    internal var contentTextSize = 0
    internal var isDialog = false
    internal var selectOptions = intArrayOf(0, 0, 0)

    fun setTitleText(text: CharSequence?) = apply { titleText = text }
    fun setCancelText(text: CharSequence) = apply { cancelText = text }
    fun setSubmitText(text: CharSequence) = apply { submitText = text }
    fun setDividerColor(color: Int) = apply { dividerColor = color }
    fun setTextColorOut(color: Int) = apply { textColorOut = color }
    fun setTextColorCenter(color: Int) = apply { textColorCenter = color }
    fun setContentTextSize(sizeSp: Int) = apply { contentTextSize = sizeSp }
    fun isDialog(isDialog: Boolean) = apply { this.isDialog = isDialog }

    /** The index first shown in each column, from the left. */
    fun setSelectOptions(vararg options: Int) = apply {
        options.forEachIndexed { i, v -> if (i < 3) selectOptions[i] = v }
    }

    fun <T> build(): OptionsPickerView<T> = OptionsPickerView(this)
}
