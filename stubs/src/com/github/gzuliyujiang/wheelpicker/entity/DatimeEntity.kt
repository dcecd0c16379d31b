/*
 * Stand-in for AndroidPicker's DatimeEntity (com.github.gzuliyujiang.wheelpicker.entity): a date
 * and a time of day together.
 */
package com.github.gzuliyujiang.wheelpicker.entity

import java.util.Calendar
import java.util.Date

class DatimeEntity {
    var date: DateEntity? = null
    var time: TimeEntity? = null

    /** The instant in the default time zone; a missing part counts as today / midnight. */
    fun toTimeInMillis(): Long {
        val c = Calendar.getInstance()
        date?.let { c.set(it.year, it.month - 1, it.day) }
        val t = time ?: TimeEntity()
        c.set(Calendar.HOUR_OF_DAY, t.hour)
        c.set(Calendar.MINUTE, t.minute)
        c.set(Calendar.SECOND, t.second)
        c.set(Calendar.MILLISECOND, 0)
        return c.timeInMillis
    }

    companion object {
        @JvmStatic
        fun target(date: Date) = DatimeEntity().apply {
            this.date = DateEntity.target(date)
            this.time = TimeEntity.target(date)
        }
    }
}
