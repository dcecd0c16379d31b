/*
 * Stand-in for AndroidPicker's DatimeWheelLayout (com.github.gzuliyujiang.wheelpicker.widget),
 * which no registry here serves: six framework NumberPicker wheels (year, month, day, hour,
 * minute, second) limited to a range. The day wheel follows the month's length; the chosen value
 * is held inside the range.
 */
package com.github.gzuliyujiang.wheelpicker.widget

import android.content.Context
import android.view.Gravity
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.NumberPicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import java.util.Calendar

class DatimeWheelLayout(context: Context) : LinearLayout(context) {

    private val year = wheel(1970, 2100)
    private val month = wheel(1, 12)
    private val day = wheel(1, 31)
    private val hour = wheel(0, 23)
    private val minute = wheel(0, 59)
    private val second = wheel(0, 59)
    private var startMillis = Long.MIN_VALUE
    private var endMillis = Long.MAX_VALUE

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
        listOf(year, month, day, hour, minute, second).forEach {
            addView(it, LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f))
        }
        year.setOnValueChangedListener { _, _, _ -> fitDays() }
        month.setOnValueChangedListener { _, _, _ -> fitDays() }
        setDefaultValue(DatimeEntity.target(java.util.Date()))
    }

    private fun wheel(min: Int, max: Int) = NumberPicker(context).apply {
        minValue = min
        maxValue = max
        setFormatter { String.format("%02d", it) }
        descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
    }

    private fun fitDays() {
        val c = Calendar.getInstance().apply { clear(); set(year.value, month.value - 1, 1) }
        day.maxValue = c.getActualMaximum(Calendar.DAY_OF_MONTH)
    }

    /** Limits the choice to start..end; the year wheel shows only the range's years. */
    fun setRange(start: DatimeEntity, end: DatimeEntity) {
        startMillis = start.toTimeInMillis()
        endMillis = end.toTimeInMillis()
        val current = selectedMillis()
        // Only the year wheel is narrowed here. The month, day and time wheels keep their full
        // spans, and a choice outside the range is moved to its nearer end when read.
        // AndroidPicker also narrows the month and day wheels in the range's first and last year.
        year.minValue = start.date?.year ?: year.minValue
        year.maxValue = end.date?.year ?: year.maxValue
        show(current.coerceIn(startMillis, endMillis))
    }

    fun setDefaultValue(value: DatimeEntity) {
        show(value.toTimeInMillis().coerceIn(startMillis, endMillis))
    }

    private fun show(millis: Long) {
        val c = Calendar.getInstance().apply { timeInMillis = millis }
        year.value = c.get(Calendar.YEAR)
        month.value = c.get(Calendar.MONTH) + 1
        fitDays()
        day.value = c.get(Calendar.DAY_OF_MONTH)
        hour.value = c.get(Calendar.HOUR_OF_DAY)
        minute.value = c.get(Calendar.MINUTE)
        second.value = c.get(Calendar.SECOND)
    }

    private fun selectedMillis(): Long = DatimeEntity().apply {
        date = DateEntity.target(year.value, month.value, day.value)
        time = TimeEntity.target(hour.value, minute.value, second.value)
    }.toTimeInMillis()

    /** The chosen date and time, held inside the range. */
    val selectedValue: DatimeEntity
        get() {
            val c = Calendar.getInstance().apply { timeInMillis = selectedMillis().coerceIn(startMillis, endMillis) }
            return DatimeEntity.target(c.time)
        }
}
