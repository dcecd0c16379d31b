/*
 * Each test registers simulated tags, starts one MCManager job (scan, single interval write,
 * multi-tag interval write or multi-tag history read) and stores what its callback reports.
 * runUntil then steps the Robolectric main looper in 100 ms of fake time until that result is in,
 * and fails after 600 fake seconds. Writes and reads follow a scan. A tag removed from
 * SimulatedTags after that scan stands for one that cannot be reached, and the tests expect it in
 * the failed list. Results reported on worker threads are passed through AtomicReference.
 */
package com.velviria.mcblelibrary

import android.os.Looper
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.sim.SimulatedTag
import com.velviria.fastble.sim.SimulatedTags
import com.velviria.mcblelibrary.callback.MCReadMultipleTemperatureListCallback
import com.velviria.mcblelibrary.callback.MCReadTemperatureListCallback
import com.velviria.mcblelibrary.callback.MCScanCallback
import com.velviria.mcblelibrary.callback.MCWriteConfigCallback
import com.velviria.mcblelibrary.callback.MCWriteMultipleTagsConfigCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel
import com.velviria.mcblelibrary.data.MCTemperatureModel
import com.velviria.mcblelibrary.utils.MCTextUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.time.Duration
import java.util.concurrent.atomic.AtomicReference

/** The jobs of MCManager as the app calls them, against the simulated tags of the FastBle stand-in. */
@RunWith(RobolectricTestRunner::class)
class MCManagerTest {

    /**
     * One shared instance; setUp runs init on it again before every test.
     */
    private val mcManager = MCManager.getInstance()

    @Before
    fun setUp() {
        MCManager.init(RuntimeEnvironment.getApplication(), 2000)
        // Empties the registry so that tags from an earlier test are not found by this test's
        // scan.
        SimulatedTags.clear()
    }

    /**
     * Registers the tag and returns it, so a test can read its intervalSeconds after a write. The
     * defaults give a PRO2 tag at 4.5 degrees logging every 60 s.
     */
    private fun tag(id: String, model: String = "MOT-U202-3", temperature: Double = 4.5, humidity: Double = 0.0,
                    battery: Int = 90, interval: Int = 60, history: DoubleArray = DoubleArray(0)) =
        SimulatedTag(id, model, temperature, humidity, battery, interval, history).also { SimulatedTags.add(it) }

    /** Runs the main looper (fake time) until [done], letting the multi-tag worker threads go on. */
    private fun runUntil(done: () -> Boolean) {
        var fakeMillis = 0L
        while (!done()) {
            if (fakeMillis > 600_000) fail("no result after 600 s")
            // Only looper time is counted, so about 6000 steps reach the limit. The 2 ms real
            // sleep per step gives worker threads time to deliver, so a failure here takes at
            // least 12 s of real time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(2)
            fakeMillis += 100
        }
    }

    private fun scan(): List<MCBroadcastModel> {
        var found: List<MCBroadcastModel>? = null
        mcManager.startScan(object : MCScanCallback {
            override fun onScanStarted(success: Boolean) {}
            override fun onLeScanning(mcBroadcast: MCBroadcastModel) {}
            override fun onLeScanFinished(mcBroadcastList: List<MCBroadcastModel>) {
                // Copied with toList, so the result does not depend on what later happens to the
                // list passed in.
                found = mcBroadcastList.toList()
            }
        })
        runUntil { found != null }
        return found!!
    }

    private fun readMultiple(ids: List<String>, start: Long, end: Long): Pair<List<MCMultipleTagsTemperaturesModel>, List<String>> {
        // onReadFinish comes on the loop's worker thread
        val result = AtomicReference<Pair<List<MCMultipleTagsTemperaturesModel>, List<String>>>()
        mcManager.readMultipleTemperatureListFromTags(ids, start, end, object : MCReadMultipleTemperatureListCallback {
            override fun onReadStart(mcId: String, tagIndex: Int, tagCount: Int) {}
            override fun onReading(mcId: String, current: Int, total: Int) {}
            override fun onReadFail(mcId: String, exception: MCBleException) {}
            override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {}
            override fun onReadFinish(successList: List<MCMultipleTagsTemperaturesModel>, failList: List<String>) {
                result.set(successList.toList() to failList.toList())
            }
        })
        runUntil { result.get() != null }
        return result.get()
    }

    @Test
    fun scanReportsEachTagWithTheValuesDecodedFromItsAdvertisement() {
        tag("A1B2C3D4E5F1", temperature = 4.56, battery = 95, interval = 120)
        tag("A1B2C3D4E5F2", model = "MOT-U212", temperature = -1.25, humidity = 56.0, battery = 80)
        tag("A1B2C3D4E5F3", model = "MOT-U202", temperature = 20.0, battery = 71, interval = 300)

        // Keyed by mac, so a repeated tag would collapse into one entry and fail the size check.
        val byId = scan().associateBy { it.mac }

        assertEquals(3, byId.size)
        with(byId.getValue("A1B2C3D4E5F1")) {
            assertEquals(MCEnum.TagVersion.PRO2, version)
            // 4.56 comes back rounded to one decimal.
            assertEquals(4.6, temperature, 0.0)
            assertEquals(0.0, humidity, 0.0)
            assertEquals(95.0, battery, 0.0)
            assertEquals(120, intervalSecond())
        }
        // PRO3: -1.25 rounds half up to -1.3; the humidity byte 56 reads as 56 - 6
        with(byId.getValue("A1B2C3D4E5F2")) {
            assertEquals(-1.3, temperature, 0.0)
            assertEquals(50.0, humidity, 0.0)
            assertEquals(80.0, battery, 0.0)
            // Left at the helper's 60 s default.
            assertEquals(60, intervalSecond())
        }
        // PRO sends a raw battery level read as raw * 3.1 - 428: 71 % goes out as 161
        with(byId.getValue("A1B2C3D4E5F3")) {
            assertEquals(20.0, temperature, 0.0)
            // 161 * 3.1 = 499.1, less 428 gives 71.1, close to the 71 set; the tolerance covers
            // the floating-point error of 3.1.
            assertEquals(161 * 3.1 - 428, battery, 1e-9)
            assertEquals(300, intervalSecond())
        }
    }

    @Test
    fun writeRecordIntervalChangesTheTagsInterval() {
        val tag = tag("A1B2C3D4E5F1", interval = 60)
        // The write follows a scan, as every job in these tests does.
        scan()
        var written: MCBroadcastModel? = null

        mcManager.writeRecordInterval("A1B2C3D4E5F1", MCEnum.MCRecordDelay.DELAY_0_MINUTE,
            MCEnum.MCRecordInterval.RECORD_5_MINUTE, null, true, object : MCWriteConfigCallback {
                override fun onWriteStart() {}
                // Any write failure ends the test with the tag id and the exception.
                override fun onWriteFail(mcId: String, exception: MCBleException) = fail("$mcId $exception")
                override fun onWriteSuccess(mcModel: MCBroadcastModel) {
                    written = mcModel
                }
                override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {}
            })
        runUntil { written != null }

        assertEquals("A1B2C3D4E5F1", written!!.mac)
        // The simulated tag itself now logs every 300 s, which is five minutes.
        assertEquals(300, tag.intervalSeconds)
        // A fresh scan shows the new interval in the advertisement, and single() also checks that
        // only one tag answers.
        assertEquals(300, scan().single().intervalSecond())
    }

    @Test
    fun multipleWriteIntervalWritesEachTagAndListsAnAbsentOneAsFailed() {
        val first = tag("A1B2C3D4E5F1")
        // A MOT-U202 tag beside the MOT-U202-3 defaults, so both models are written in one pass.
        val second = tag("A1B2C3D4E5F2", model = "MOT-U202")
        tag("A1B2C3D4E5F3")
        scan()
        // Removed after the scan, so its id is requested but no tag answers.
        SimulatedTags.remove("A1B2C3D4E5F3")
        val result = AtomicReference<Pair<List<String>, List<String>>>()

        mcManager.multipleWriteInterval(listOf("A1B2C3D4E5F1", "A1B2C3D4E5F2", "A1B2C3D4E5F3"),
            MCEnum.MCRecordInterval.RECORD_10_MINUTE, object : MCWriteMultipleTagsConfigCallback() {
                override fun onWriteStart(mcId: String, tagIndex: Int, tagCount: Int) {}
                override fun onWriteFinish(successList: MutableList<String>, failedList: MutableList<String>) {
                    result.set(successList.toList() to failedList.toList())
                }
                override fun onWriteFail(mcId: String, exception: MCBleException) {}
                override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {}
            })
        runUntil { result.get() != null }

        // Successes come back in the order the ids were given.
        assertEquals(listOf("A1B2C3D4E5F1", "A1B2C3D4E5F2"), result.get().first)
        assertEquals(listOf("A1B2C3D4E5F3"), result.get().second)
        // 600 s is the ten-minute interval.
        assertEquals(600, first.intervalSeconds)
        assertEquals(600, second.intervalSeconds)
    }

    @Test
    fun readMultipleTemperatureListReturnsTheRecordsInTheWindowAndListsAnAbsentTagAsFailed() {
        // keep the read clear of a minute boundary, where the window's floored times would move
        while (System.currentTimeMillis() % 60_000 > 50_000) Thread.sleep(200)
        // 30 records a minute apart, 2.0 to 4.9, the newest now
        tag("A1B2C3D4E5F1", temperature = 4.9, history = DoubleArray(30) { 2.0 + it / 10.0 })
        tag("A1B2C3D4E5F2")
        scan()
        SimulatedTags.remove("A1B2C3D4E5F2")
        // The window is the last ten minutes, in milliseconds, ending now.
        val end = System.currentTimeMillis()
        val start = end - 10 * 60_000
        val (success, failed) = readMultiple(listOf("A1B2C3D4E5F1", "A1B2C3D4E5F2"), start, end)

        val read = success.single()
        assertEquals("A1B2C3D4E5F1", read.mcModel.mac)
        // the window start..end holds 11 records (one a minute, both ends included): 3.9 to 4.9
        val windowStart = MCTextUtil.getNoSecondTimestamp(start)
        // Times are whole seconds: the floored start plus one minute per record, 11 in all.
        assertEquals((0..10).map { windowStart + it * 60 }, read.temperatureListModel.map { it.time })
        // These are the last 11 of the 30 values, 3.9 up to 4.9 in steps of 0.1.
        assertEquals((39..49).map { it / 10.0 }, read.temperatureListModel.map { it.temperature })
        assertEquals(4.9, read.max, 1e-9)
        assertEquals(3.9, read.min, 1e-9)
        // The values are evenly spaced, so the mean is the midpoint of 3.9 and 4.9.
        assertEquals(4.4, read.average, 1e-9)
        assertEquals("1.0.0", read.firmware)
        // Only the removed tag fails; the reachable one still returns its records.
        assertEquals(listOf("A1B2C3D4E5F2"), failed)
    }

    @Test
    fun aLastHistoryPacketPastTheCountKeepsTheHumidityOfTheRecordsItKeeps() {
        tag("A1B2C3D4E5F2", model = "MOT-U212", humidity = 56.0, history = DoubleArray(5) { 4.0 })
        val mcModel = scan().single()
        val now = System.currentTimeMillis()
        readMultiple(listOf(mcModel.mac), now - 3 * 60_000, now) // leaves the read's tag settings
        val reading = AtomicReference<List<MCTemperatureModel>>()
        // temperatureModelList and readTemperatureListCallBack are set directly on MCManager, and
        // the notify callback built below reports its progress through them.
        MCManager.temperatureModelList = ArrayList()
        MCManager.readTemperatureListCallBack = object : MCReadTemperatureListCallback {
            override fun onReadStart(start: Boolean) {}
            // Copied at each call, so the test sees the contents as of the last call.
            override fun onReading(current: Int, total: Int, temperatureList: ArrayList<MCTemperatureModel>) =
                reading.set(temperatureList.toList())
            override fun onReadSuccess(mcModel: MCBroadcastModel, temperatureList: ArrayList<MCTemperatureModel>) {}
            override fun onReadFail(mcId: String, exception: MCBleException) {}
            override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {}
        }
        // index 0, then three records of temperature x100 and humidity, where two are wanted
        val packet = ByteBuffer.allocate(16).order(ByteOrder.LITTLE_ENDIAN).putInt(0)
            .putShort(410).putShort(56).putShort(420).putShort(57).putShort(430).putShort(58).array()

        // The 16-byte packet holds a 4-byte index and six 2-byte values. The 2 and the window from
        // index 0 to 1 ask for two records, so the third pair, 430 and 58, lies past the count and
        // is dropped.
        MCManagerFFF3NotifyCallback(mcModel, ArrayList(), 2, MCFFF4Model(0, 1, false), BleDevice("MOT-U212", mcModel.mac, 0, ByteArray(0)))
            .onCharacteristicChanged(packet)

        assertEquals(listOf(4.1, 4.2), reading.get().map { it.temperature })
        // Humidity comes out as sent, 56 and 57, with none of the -6 step the PRO3 broadcast
        // applies, and each value stays paired with its temperature.
        assertEquals(listOf(56.0, 57.0), reading.get().map { it.humidity })
    }

    @Test
    fun readOfAWindowBeforeTheTagsFirstRecordFailsAfterTheWatchdogInsteadOfWaiting() {
        // Only five records of history, far newer than the window read below.
        tag("A1B2C3D4E5F1", history = DoubleArray(5) { 4.0 })
        scan()
        val now = System.currentTimeMillis()

        // The window runs from two hours ago to one hour ago, and the failure has to arrive within
        // runUntil's 600 fake seconds.
        val (success, failed) = readMultiple(listOf("A1B2C3D4E5F1"), now - 7_200_000, now - 3_600_000)

        assertEquals(emptyList<MCMultipleTagsTemperaturesModel>(), success)
        assertEquals(listOf("A1B2C3D4E5F1"), failed)
    }
}
