package com.briberen.coldchain.utils

import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/**
 * Time conversions: the server's UTC strings, the phone's local time, seconds and milliseconds.
 */
object MCDate {
    private const val LOCAL_PATTERN = "yyyy-MM-dd HH:mm"
    private const val UTC_ISO_PATTERN = "yyyy-MM-dd'T'HH:mm:ss'Z'"

    private val utc: TimeZone = TimeZone.getTimeZone("UTC")

    // The forms a UTC time arrives in: ISO with a zone or offset (fraction optional), or a plain
    // "yyyy-MM-dd HH:mm:ss" / "yyyy-MM-ddTHH:mm:ss" read as UTC.
    private val parsePatterns = listOf(
        "yyyy-MM-dd'T'HH:mm:ss.SSSXXX",
        "yyyy-MM-dd'T'HH:mm:ssXXX",
        "yyyy-MM-dd'T'HH:mm:ss.SSS",
        "yyyy-MM-dd'T'HH:mm:ss",
        "yyyy-MM-dd HH:mm:ss.SSS",
        "yyyy-MM-dd HH:mm:ss",
        "yyyy-MM-dd HH:mm"
    )

    private fun format(pattern: String, zone: TimeZone = TimeZone.getDefault()): SimpleDateFormat {
        return SimpleDateFormat(pattern, Locale.US).apply {
            timeZone = zone
            isLenient = false
        }
    }

    /** Milliseconds to a UTC string in the given pattern. */
    fun timeToUtc(time: Long, pattern: String): String = format(pattern, utc).format(Date(time))

    /** Milliseconds to the ISO UTC form "yyyy-MM-ddTHH:mm:ssZ", the one the uploads carry. */
    fun timeToUtc00(time: Long): String = timeToUtc(time, UTC_ISO_PATTERN)

    /** Milliseconds to local time in the given pattern. */
    fun timeToLocal(time: Long, pattern: String = LOCAL_PATTERN): String = format(pattern).format(Date(time))

    /** Seconds to local time. */
    fun secondToLocal(second: Long, pattern: String = LOCAL_PATTERN): String = timeToLocal(second * 1000L, pattern)

    fun dateToLocal(date: Date, pattern: String = LOCAL_PATTERN): String = format(pattern).format(date)

    /** A UTC string as a Date; null when it is in none of the known forms. */
    private fun parseUtc(value: String?): Date? {
        val text = value?.trim()
        if (text.isNullOrEmpty()) return null
        for (pattern in parsePatterns) {
            // The whole text must match, so a longer form is never cut short by a shorter one.
            val position = ParsePosition(0)
            val date = format(pattern, utc).parse(text, position)
            if (date != null && position.index == text.length) return date
        }
        return null
    }

    /** A UTC string to seconds; 0 when it can't be read. */
    fun utcToTimestamp(value: String?): Long = (parseUtc(value)?.time ?: 0L) / 1000L

    /** A UTC string to a Date; the epoch when it can't be read. */
    fun utcToDate(value: String?): Date = parseUtc(value) ?: Date(0L)

    /** An ISO (UTC) string to local time; the text itself when it can't be read. */
    fun isoToLocal(value: String?, pattern: String = LOCAL_PATTERN): String {
        val date = parseUtc(value) ?: return value ?: ""
        return dateToLocal(date, pattern)
    }

    /** A picked date and time (month 1-12) as a local Calendar. */
    fun ymdToCalendar(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int): Calendar {
        val calendar = Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, day, hour, minute, second)
        return calendar
    }
}
