/*
 * Stand-in for XUI's OptionsPickerView (com.xuexiang.xui.widget.picker.widget), which no registry
 * here serves: a dialog with a bar (cancel, title, submit) over one to three framework
 * NumberPicker columns. Submit hands the chosen index of each column to the listener; the picker
 * closes unless the listener returns true. A column that is not set reports index 0.
 * NumberPicker colours all its rows alike, so the centre colour is used for every row and the
 * outer colour for the bar's texts.
 */
package com.xuexiang.xui.widget.picker.widget

import android.app.Dialog
import android.graphics.Color
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder

class OptionsPickerView<T> internal constructor(private val builder: OptionsPickerBuilder) {

    private val context = builder.context
    private val columns = ArrayList<NumberPicker>()
    private var dialog: Dialog? = null

    fun setPicker(options1Items: Array<T>) = setColumns(listOf(options1Items))

    /** Three columns that do not depend on one another. */
    fun setNPicker(options1Items: Array<T>, options2Items: Array<T>, options3Items: Array<T>) =
        setColumns(listOf(options1Items, options2Items, options3Items))

    private fun setColumns(items: List<Array<*>>) {
        columns.clear()
        items.forEachIndexed { i, column ->
            columns += NumberPicker(context).apply {
                displayedValues = null
                minValue = 0
                maxValue = maxOf(column.size - 1, 0)
                displayedValues = column.map { it.toString() }.toTypedArray()
                wrapSelectorWheel = false
                descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                value = builder.selectOptions[i].coerceIn(minValue, maxValue)
                // Below Android Q this picker drops the centre colour and the content text size,
                // since NumberPicker offers setters for them only from Q on; the XUI picker draws
                // its own wheel and applies both on any version.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    builder.textColorCenter?.let { setTextColor(it) }
                    if (builder.contentTextSize > 0) {
                        textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize.toFloat(), resources.displayMetrics)
                    }
                }
            }
        }
    }

    val isShowing: Boolean
        get() = dialog?.isShowing == true

    fun show() {
        val d = dialog ?: createDialog().also { dialog = it }
        d.show()
    }

    fun dismiss() {
        dialog?.dismiss()
    }

    private fun createDialog(): Dialog {
        val d = Dialog(context)
        val root = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundColor(Color.WHITE)
        }
        val bar = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        val pad = dp(12)
        fun barText(text: CharSequence?, weight: Float) = TextView(context).apply {
            this.text = text
            gravity = Gravity.CENTER
            setPadding(pad, pad, pad, pad)
            builder.textColorOut?.let { setTextColor(it) }
            bar.addView(this, LinearLayout.LayoutParams(if (weight > 0) 0 else ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, weight))
        }
        val cancel = barText(builder.cancelText, 0f)
        barText(builder.titleText, 1f)
        val submit = barText(builder.submitText, 0f)
        root.addView(bar)
        builder.dividerColor?.let { color ->
            root.addView(View(context).apply { setBackgroundColor(color) },
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxOf(1, dp(1) / 2)))
        }
        val wheels = LinearLayout(context).apply { gravity = Gravity.CENTER }
        columns.forEach { wheels.addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
        root.addView(wheels)

        cancel.setOnClickListener { d.dismiss() }
        submit.setOnClickListener { v ->
            val chosen = IntArray(3) { i -> columns.getOrNull(i)?.value ?: 0 }
            if (!builder.listener.onOptionsSelect(v, chosen[0], chosen[1], chosen[2])) d.dismiss()
        }
        d.setContentView(root)
        d.window?.let { w ->
            w.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            w.setGravity(if (builder.isDialog) Gravity.CENTER else Gravity.BOTTOM)
        }
        return d
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()
}
