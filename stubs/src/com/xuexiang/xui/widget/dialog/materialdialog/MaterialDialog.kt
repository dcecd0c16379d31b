/*
 * Stand-in for XUI's MaterialDialog and its Builder (com.xuexiang.xui.widget.dialog.materialdialog),
 * which no registry here serves: a framework AlertDialog with a title, the content as its
 * message, an optional progress bar, an optional item list with single or multiple choice, and
 * up to three buttons whose callbacks run before the dialog dismisses itself (unless autoDismiss
 * is off). A single-choice callback runs when an item is tapped; returning false takes the tap
 * back. A multi-choice callback runs on the positive button, or on every tap once
 * alwaysCallMultiChoiceCallback is set; returning false takes the tap back.
 */
package com.xuexiang.xui.widget.dialog.materialdialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.widget.AbsListView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes

class MaterialDialog private constructor(private val builder: Builder) : AlertDialog(builder.context) {

    fun interface SingleButtonCallback {
        fun onClick(dialog: MaterialDialog, which: DialogAction)
    }

    fun interface ListCallbackSingleChoice {
        fun onSelection(dialog: MaterialDialog, itemView: View?, which: Int, text: CharSequence?): Boolean
    }

    fun interface ListCallbackMultiChoice {
        fun onSelection(dialog: MaterialDialog, which: Array<Int>, text: Array<CharSequence>): Boolean
    }

    private var progressBar: ProgressBar? = null
    private var progressLabel: TextView? = null
    private var listView: ListView? = null
    private var singleSelected = builder.selectedIndex

    init {
        builder.title?.let { setTitle(it) }
        builder.content?.let { setMessage(it) }
        setCancelable(builder.cancelable)
        setCanceledOnTouchOutside(builder.cancelable)
        val panel = LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }
        val pad = dp(20)
        if (builder.progress) {
            val horizontal = !builder.progressIndeterminate || builder.progressIndeterminateHorizontal
            val bar = if (horizontal) ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal) else ProgressBar(context)
            bar.isIndeterminate = builder.progressIndeterminate
            bar.max = builder.progressMax
            panel.addView(bar, LinearLayout.LayoutParams(
                if (horizontal) LinearLayout.LayoutParams.MATCH_PARENT else LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT).apply { gravity = Gravity.CENTER_HORIZONTAL; setMargins(pad, pad / 2, pad, pad / 2) })
            progressBar = bar
            if (builder.progressShowMinMax && !builder.progressIndeterminate) {
                progressLabel = TextView(context).apply { gravity = Gravity.END; setPadding(pad, 0, pad, 0) }
                panel.addView(progressLabel)
            }
        }
        if (builder.items.isNotEmpty()) {
            val multi = builder.multiChoiceCallback != null
            val list = ListView(context)
            list.adapter = ArrayAdapter(context,
                if (multi) android.R.layout.simple_list_item_multiple_choice else android.R.layout.simple_list_item_single_choice,
                builder.items)
            list.choiceMode = if (multi) AbsListView.CHOICE_MODE_MULTIPLE else AbsListView.CHOICE_MODE_SINGLE
            if (multi) {
                builder.selectedIndices?.forEach { list.setItemChecked(it, true) }
            } else if (singleSelected in builder.items.indices) {
                list.setItemChecked(singleSelected, true)
            }
            list.setOnItemClickListener { _, view, position, _ -> onItemTapped(view, position) }
            panel.addView(list)
            listView = list
        }
        if (panel.childCount > 0) setView(panel)
        builder.positiveText?.let { setButton(DialogInterface.BUTTON_POSITIVE, it, null as DialogInterface.OnClickListener?) }
        builder.negativeText?.let { setButton(DialogInterface.BUTTON_NEGATIVE, it, null as DialogInterface.OnClickListener?) }
        builder.neutralText?.let { setButton(DialogInterface.BUTTON_NEUTRAL, it, null as DialogInterface.OnClickListener?) }
        setProgress(0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        listOf(
            DialogInterface.BUTTON_POSITIVE to DialogAction.POSITIVE,
            DialogInterface.BUTTON_NEGATIVE to DialogAction.NEGATIVE,
            DialogInterface.BUTTON_NEUTRAL to DialogAction.NEUTRAL
        ).forEach { (id, action) ->
            getButton(id)?.setOnClickListener { onButton(action) }
        }
        builder.positiveColor?.let { getButton(DialogInterface.BUTTON_POSITIVE)?.setTextColor(it) }
        builder.negativeColor?.let { getButton(DialogInterface.BUTTON_NEGATIVE)?.setTextColor(it) }
        builder.neutralColor?.let { getButton(DialogInterface.BUTTON_NEUTRAL)?.setTextColor(it) }
        builder.contentGravity?.let { findViewById<TextView>(android.R.id.message)?.gravity = it.gravity }
    }

    private fun onItemTapped(view: View?, position: Int) {
        val list = listView ?: return
        val single = builder.singleChoiceCallback
        val multi = builder.multiChoiceCallback
        if (multi != null) {
            if (builder.alwaysCallMultiChoiceCallback && !multi.onSelection(this, selectedIndices ?: arrayOf(), selectedTexts())) {
                list.setItemChecked(position, !list.isItemChecked(position))
            }
        } else if (single != null) {
            // Every tap calls the single-choice callback here, and a tap never closes the dialog.
            // In XUI's MaterialDialog, a tap on a dialog with autoDismiss on and no positive text
            // closes it and reports the choice. Otherwise XUI's callback waits for the positive
            // button unless alwaysCallSingleChoiceCallback, which this Builder lacks, is set.
            if (single.onSelection(this, view, position, builder.items[position])) {
                singleSelected = position
            } else if (singleSelected in builder.items.indices) {
                list.setItemChecked(singleSelected, true)
            } else {
                list.clearChoices()
            }
        } else {
            singleSelected = position
        }
    }

    private fun onButton(action: DialogAction) {
        when (action) {
            DialogAction.POSITIVE -> {
                val multi = builder.multiChoiceCallback
                if (multi != null && !builder.alwaysCallMultiChoiceCallback) {
                    multi.onSelection(this, selectedIndices ?: arrayOf(), selectedTexts())
                }
                builder.onPositive?.onClick(this, action)
            }
            DialogAction.NEGATIVE -> builder.onNegative?.onClick(this, action)
            DialogAction.NEUTRAL -> builder.onNeutral?.onClick(this, action)
        }
        builder.onAny?.onClick(this, action)
        if (builder.autoDismiss) dismiss()
    }

    private fun selectedTexts(): Array<CharSequence> =
        (selectedIndices ?: arrayOf()).map { builder.items[it] }.toTypedArray()

    /** The checked items of the list (in list order), or null when there is no list. */
    val selectedIndices: Array<Int>?
        get() {
            val list = listView ?: return null
            return builder.items.indices.filter { list.isItemChecked(it) }.toTypedArray()
        }

    /** Checks exactly the given items of a multiple-choice list. */
    fun setSelectedIndices(indices: Array<Int>) {
        val list = listView ?: return
        builder.items.indices.forEach { list.setItemChecked(it, it in indices) }
    }

    fun setContent(content: CharSequence?) {
        setMessage(content)
    }

    fun setContent(@StringRes resId: Int) {
        setMessage(context.getString(resId))
    }

    val currentProgress: Int
        get() = progressBar?.progress ?: 0

    fun setProgress(progress: Int) {
        val bar = progressBar ?: return
        bar.progress = progress
        progressLabel?.text = "${bar.progress}/${bar.max}"
    }

    private fun dp(value: Int): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), context.resources.displayMetrics).toInt()

    class Builder(val context: Context) {
        internal var title: CharSequence? = null
        internal var content: CharSequence? = null
        internal var contentGravity: GravityEnum? = null
        internal var cancelable = true
        internal var autoDismiss = true
        internal var items: List<CharSequence> = emptyList()
        internal var selectedIndex = -1
        internal var selectedIndices: Array<Int>? = null
        internal var singleChoiceCallback: ListCallbackSingleChoice? = null
        internal var multiChoiceCallback: ListCallbackMultiChoice? = null
        internal var alwaysCallMultiChoiceCallback = false
        internal var positiveText: CharSequence? = null
        internal var negativeText: CharSequence? = null
        internal var neutralText: CharSequence? = null
        internal var positiveColor: Int? = null
        internal var negativeColor: Int? = null
        internal var neutralColor: Int? = null
        internal var onPositive: SingleButtonCallback? = null
        internal var onNegative: SingleButtonCallback? = null
        internal var onNeutral: SingleButtonCallback? = null
        internal var onAny: SingleButtonCallback? = null
        internal var progress = false
        internal var progressIndeterminate = false
        internal var progressIndeterminateHorizontal = false
        internal var progressMax = 0
        internal var progressShowMinMax = false

        fun title(title: CharSequence?) = apply { this.title = title }
        fun title(@StringRes resId: Int) = title(context.getText(resId))
        fun content(content: CharSequence?) = apply { this.content = content }
        fun content(@StringRes resId: Int) = content(context.getText(resId))
        fun contentGravity(gravity: GravityEnum) = apply { contentGravity = gravity }
        fun cancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }
        fun autoDismiss(autoDismiss: Boolean) = apply { this.autoDismiss = autoDismiss }
        fun items(items: Collection<CharSequence>) = apply { this.items = items.toList() }

        fun itemsCallbackSingleChoice(selectedIndex: Int, callback: ListCallbackSingleChoice) = apply {
            this.selectedIndex = selectedIndex
            singleChoiceCallback = callback
            multiChoiceCallback = null
        }

        fun itemsCallbackMultiChoice(selectedIndices: Array<Int>?, callback: ListCallbackMultiChoice) = apply {
            this.selectedIndices = selectedIndices
            multiChoiceCallback = callback
            singleChoiceCallback = null
        }

        fun alwaysCallMultiChoiceCallback() = apply { alwaysCallMultiChoiceCallback = true }
        fun positiveText(text: CharSequence?) = apply { positiveText = text }
        fun positiveText(@StringRes resId: Int) = positiveText(context.getText(resId))
        fun negativeText(text: CharSequence?) = apply { negativeText = text }
        fun negativeText(@StringRes resId: Int) = negativeText(context.getText(resId))
        fun neutralText(text: CharSequence?) = apply { neutralText = text }
        fun neutralText(@StringRes resId: Int) = neutralText(context.getText(resId))
        fun positiveColor(color: Int) = apply { positiveColor = color }
        fun negativeColor(color: Int) = apply { negativeColor = color }
        fun neutralColor(color: Int) = apply { neutralColor = color }
        fun onPositive(callback: SingleButtonCallback) = apply { onPositive = callback }
        fun onNegative(callback: SingleButtonCallback) = apply { onNegative = callback }
        fun onNeutral(callback: SingleButtonCallback) = apply { onNeutral = callback }
        fun onAny(callback: SingleButtonCallback) = apply { onAny = callback }

        /** A progress bar: indeterminate, or from 0 to max (with "progress/max" under it when showMinMax). */
        fun progress(indeterminate: Boolean, max: Int, showMinMax: Boolean = false) = apply {
            progress = true
            progressIndeterminate = indeterminate
            progressMax = max
            progressShowMinMax = showMinMax
        }

        /** true draws an indeterminate progress as a bar, false as a spinner. */
        fun progressIndeterminateStyle(horizontal: Boolean) = apply { progressIndeterminateHorizontal = horizontal }

        /** Dialogs here carry no icon, so there is no icon size to limit. */
        fun limitIconToDefaultSize() = this

        fun build(): MaterialDialog = MaterialDialog(this)

        fun show(): MaterialDialog = build().also { it.show() }
    }
}
