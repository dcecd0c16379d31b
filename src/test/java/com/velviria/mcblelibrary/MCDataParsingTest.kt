/*
 * Feeds fixed byte arrays and fixed millisecond times to MCDataParsing and compares the decoded
 * models or encoded bytes. bytes builds each array from hex, and oneMinute is the shared control
 * setting for the window, record-time and FFF2 cases. The class runs under Robolectric, so Android
 * framework classes are present on the JVM.
 */
package com.velviria.mcblelibrary

import com.velviria.mcblelibrary.data.MCControlModel
import com.velviria.mcblelibrary.data.MCEnum
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The byte rules of the tag protocol that scans, reads and writes rest on. */
@RunWith(RobolectricTestRunner::class)
class MCDataParsingTest {

    /**
     * Takes hex pairs split by single spaces; pairs above 7F wrap to negative bytes through
     * toByte, and a doubled space leaves an empty piece that toInt rejects with
     * NumberFormatException.
     */
    private fun bytes(hex: String) = hex.split(" ").map { it.toInt(16).toByte() }.toByteArray()

    /**
     * No delay, one record a minute, and both trailing arguments null.
     */
    private val oneMinute = MCControlModel(MCEnum.MCRecordDelay.DELAY_0_MINUTE, MCEnum.MCRecordInterval.RECORD_1_MINUTE, null, null)

    @Test
    fun broadcastParsingReadsTheServiceDataAndCorrectsHumidity() {
        val advertisement = "02 01 06 03 03 09 18 17 16 09 18 A1 B2 C3 D4 E5 F6 34 09 08 07 D2 04 00 00 00 64 2D 01 00 02"
        with(MCDataParsing.broadcastParsing(bytes(advertisement), -60, "MOT-U202-3")) {
            assertEquals("A1B2C3D4E5F6", mac)
            assertEquals(23.6, temperature, 0.0)
            assertEquals(18.0, minTemperature, 0.0)
            assertEquals(1234, maxIndex)
            assertEquals(100.0, battery, 0.0)
            assertEquals(3.0, voltage, 0.0)
            assertEquals(60, intervalSecond())
        }
        // PRO3: maxIndex is 24 bits and byte 7 the humidity; above 90 it drops by 1, 10..90 by 6
        val pro3 = { humidity: String -> bytes(advertisement.replace("D2 04 00 00", "D2 04 00 $humidity")) }
        // The lower-case 'mot-u212' gets the same PRO3 reading as 'MOT-U212', so the model match
        // ignores case. The three bytes fall in the over-90, 10-to-90 and under-10 cases, and the
        // last is left as read.
        assertEquals(94.0, MCDataParsing.broadcastParsing(pro3("5F"), -60, "mot-u212").humidity, 0.0)
        assertEquals(50.0, MCDataParsing.broadcastParsing(pro3("38"), -60, "MOT-U212").humidity, 0.0)
        assertEquals(5.0, MCDataParsing.broadcastParsing(pro3("05"), -60, "MOT-U212").humidity, 0.0)
    }

    @Test
    fun fff4WindowIsCountedBackFromTheNewestIndexAndKeptToTheHeldRecords() {
        val tenOClock = 1_700_002_800_000L // a whole minute, in ms
        val hour = 3_600_000L
        // Now is 90 minutes after the window start and 30 after its end. Counting back one index a
        // minute from the newest index 500 gives 500 - 90 = 410 and 500 - 30 = 470.
        val fff4 = MCDataParsing.makeFFF4ModelWithControl(MCFFF1Model(500, 0), oneMinute, tenOClock + hour + hour / 2, tenOClock, tenOClock + hour)
        assertEquals(MCFFF4Model(410, 470, false), fff4)
        assertArrayEquals(bytes("9A 01 00 00 D6 01 00 00"), MCDataParsing.fff4ModeToData(fff4, false))
        // With 450 as the second MCFFF1Model value, the start rises from 410 to 450 and the end
        // stays 470.
        assertEquals(MCFFF4Model(450, 470, false),
            MCDataParsing.makeFFF4ModelWithControl(MCFFF1Model(500, 450), oneMinute, tenOClock + hour + hour / 2, tenOClock, tenOClock + hour))

        // records are timed forward from the window start, one interval apart, never past its end
        val times = MCDataParsing.makeTemperatureModelArray(tenOClock, tenOClock + hour, 0L, 469, oneMinute, fff4,
            listOf(1.0, 2.0, 3.0), listOf()).map { it.time }
        // Record times are in seconds. The first lies one interval before the end and the second
        // at the end. The third would fall at end + 60 and is held at the end.
        val end = (tenOClock + hour) / 1000
        assertEquals(listOf(end - 60, end, end), times)
    }

    @Test
    fun fff2IntervalIsWrittenWithCrcAboveFirmware50000AndReadBack() {
        assertArrayEquals(bytes("00 00 02 00 AA 64 3E 28 67 A0 D2"), MCDataParsing.fff2ModelToData(oneMinute, true))
        // Without the flag only the four interval bytes are written; with it, seven more follow.
        assertArrayEquals(bytes("00 00 02 00"), MCDataParsing.fff2ModelToData(oneMinute, false))
        assertEquals(MCEnum.MCRecordInterval.RECORD_5_MINUTE, MCDataParsing.parsingFFF2(bytes("00 00 0A 00")).interval)
    }

    @Test
    fun historyPacketsAndLiveReadingAreDecodedInHundredths() {
        with(MCDataParsing.parsingFFF3(bytes("9A 01 00 00 C2 01 CC 01 83 FF"))) {
            assertEquals(410, index)
            assertEquals(listOf(4.5, 4.6, -1.3), tempList)
        }
        with(MCDataParsing.parsingHumidityFFF3(bytes("9A 01 00 00 34 09 2C 02 60 09 58 02"), true)) {
            assertEquals(listOf(23.6, 24.0), tempList)
            assertEquals(listOf(55.6, 60.0), humidityList)
        }
        with(MCDataParsing.parsingFFFB(bytes("C2 01 00 00 00 64 2D 01"))) {
            assertEquals(4.5, currentTemperature, 0.0)
            assertEquals(3.0, voltage, 0.0)
            // Compared with a tolerance because 3.1 has no exact binary form.
            assertEquals(100 * 3.1 - 428, battery, 1e-9)
        }
    }
}
