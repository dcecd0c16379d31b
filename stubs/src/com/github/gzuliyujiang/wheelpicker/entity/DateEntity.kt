/*
 * Stand-in for AndroidPicker's DateEntity (com.github.gzuliyujiang.wheelpicker.entity), which no
 * registry here serves: a calendar date, month counted from 1.
 */
package com.github.gzuliyujiang.wheelpicker.entity

import java.util.Calendar
import java.util.Date

class DateEntity {
    var year = 0
    var month = 0
    var day = 0

    companion object {
        @JvmStatic
        fun target(year: Int, month: Int, day: Int) = DateEntity().apply {
            this.year = year
            this.month = month
            this.day = day
        }

        /** The date of the given instant in the default time zone. */
        @JvmStatic
        fun target(date: Date): DateEntity {
            val c = Calendar.getInstance().apply { time = date }
            return target(c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH))
        }
    }
}
