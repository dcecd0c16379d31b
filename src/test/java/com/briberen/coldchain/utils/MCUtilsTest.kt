/*
 * Checks that getMcId trims and upper-cases a 12-hex-digit tag id, drops colons and takes it from
 * a URL query. It also checks that a wave number, 13 digits or empty text give null.
 */
package com.briberen.coldchain.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MCUtilsTest {
    @Test
    fun tagIdIsReadFromTypedOrScannedTextAndWaveNumbersAreNot() {
        assertEquals("A1B2C3D4E5F6", MCUtils.getMcId(" a1b2c3d4e5f6 "))
        assertEquals("A1B2C3D4E5F6", MCUtils.getMcId("A1:B2:C3:D4:E5:F6"))
        assertEquals("A1B2C3D4E5F6", MCUtils.getMcId("https://tag.example/t?id=A1B2C3D4E5F6"))
        assertNull(MCUtils.getMcId("BC2024-001"))
        assertNull(MCUtils.getMcId("A1B2C3D4E5F6A"))
        assertNull(MCUtils.getMcId(""))
    }
}
