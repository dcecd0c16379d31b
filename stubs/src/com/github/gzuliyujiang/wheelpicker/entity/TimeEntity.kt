/*
 * Stand-in for AndroidPicker's TimeEntity (com.github.gzuliyujiang.wheelpicker.entity): a time of
 * day, hour from 0 to 23.
 */
package com.github.gzuliyujiang.wheelpicker.entity

import java.util.Calendar
import java.util.Date

class TimeEntity {
    var hour = 0
    var minute = 0
    var second = 0

    companion object {
        @JvmStatic
        fun target(hour: Int, minute: Int, second: Int) = TimeEntity().apply {
            this.hour = hour
            this.minute = minute
            this.second = second
        }

        /** The time of day of the given instant in the default time zone. */
        @JvmStatic
        fun target(date: Date): TimeEntity {
            val c = Calendar.getInstance().apply { time = date }
            return target(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE), c.get(Calendar.SECOND))
        }
    }
}
