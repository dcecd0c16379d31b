/*
 * Sets the default zone to UTC+8 for each test so that UTC and local results differ. It then
 * checks that every server time form gives the same epoch second and that unreadable text gives 0.
 * It also checks that picked and shown local times follow the default zone.
 */
package com.briberen.coldchain.utils

import java.util.TimeZone
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test

class MCDateTest {
    /**
     * This is read when JUnit builds the instance for each test, before setUp changes the default,
     * so tearDown restores the zone the run started with.
     */
    private val saved = TimeZone.getDefault()

    @Before
    fun setUp() {
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"))
    }

    @After
    fun tearDown() {
        TimeZone.setDefault(saved)
    }

    @Test
    fun serverTimesInEachFormReadAsUtc() {
        val expected = 1727580913L // 2024-09-29 03:35:13 UTC
        assertEquals(expected, MCDate.utcToTimestamp("2024-09-29 03:35:13"))
        assertEquals(expected, MCDate.utcToTimestamp("2024-09-29T03:35:13Z"))
        assertEquals(expected, MCDate.utcToTimestamp("2024-09-29T03:35:13.000Z"))
        // 11:35:13 at +08:00 is 03:35:13 UTC, so the offset is applied rather than dropped.
        assertEquals(expected, MCDate.utcToTimestamp("2024-09-29T11:35:13+08:00"))
        assertEquals(0L, MCDate.utcToTimestamp("not a time"))
        assertEquals(expected, MCDate.utcToTimestamp(MCDate.timeToUtc00(expected * 1000)))
        assertEquals("2024-09-29 03:35:13", MCDate.timeToUtc(expected * 1000, "yyyy-MM-dd HH:mm:ss"))
    }

    @Test
    fun pickedLocalTimeShowsAndConvertsInTheLocalZone() {
        // The month is passed as 9 for September, and 11:35:13 in the set zone is the same instant
        // as 03:35:13 UTC.
        val picked = MCDate.ymdToCalendar(2024, 9, 29, 11, 35, 13).time
        assertEquals(1727580913000L, picked.time)
        assertEquals("2024-09-29 11:35", MCDate.dateToLocal(picked))
        assertEquals("2024-09-29 11:35", MCDate.secondToLocal(1727580913L))
        assertEquals("2024-09-29 11:35", MCDate.isoToLocal("2024-09-29T03:35:13Z"))
    }
}
