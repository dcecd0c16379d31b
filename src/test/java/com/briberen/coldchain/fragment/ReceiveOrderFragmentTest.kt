/*
 * Tests receiving goods against a local BackendServer and simulated BLE tags. setUp starts a new
 * server and points NetConfig at it. It registers both tags under wave W200, bound an hour ago,
 * then opens ReceiverFragment as the first page of a new MainActivity. Each test types a wave
 * number and taps next. openOrders selects every tag in the chooser dialog and confirms, which
 * must land on ReceiveOrderFragment. The tests then check the uploads the server holds per order
 * id, the limits the time pickers enforce, and the reports for a missing tag or an unknown wave.
 * The tap, wait and HTTP helpers come from SenderAddPackageFragmentTest's companion.
 */
package com.briberen.coldchain.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.MainActivity
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.click
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.dialogText
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.latestDialog
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.post
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.root
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.text
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.until
import com.briberen.coldchain.utils.MCDate
import com.briberen.coldchain.utils.MCUtils
import com.drake.net.NetConfig
import com.github.gzuliyujiang.wheelpicker.DatimePicker
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.velviria.fastble.sim.SimulatedTag
import com.velviria.fastble.sim.SimulatedTags
import com.xuexiang.xpage.base.XPageActivity
import kotlinx.serialization.json.jsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Date

/** Mode 4 "receive": orders found by wave number, their tags read and the records uploaded. */
@RunWith(RobolectricTestRunner::class)
class ReceiveOrderFragmentTest {
    /**
     * A new server per test, stopped in tearDown, so uploadsOf only sees uploads made by this
     * test.
     */
    private lateinit var server: BackendServer
    /**
     * Index i ties each tag to orderIds[i], to point number "P$i" and to records of 3.0 + i.
     */
    private val ids = listOf("C0A1B2C3D4F1", "C0A1B2C3D4F2")
    /**
     * Filled in setUp in the same order as ids, so orderIds[i] is the order bound to ids[i].
     */
    private lateinit var orderIds: List<Long>

    @Before
    fun setUp() {
        server = BackendServer(0).start()
        NetConfig.host = server.baseUrl
        SimulatedTags.clear()
        // bound an hour ago; each tag holds two hours of records, one every 5 min
        val start = MCDate.timeToUtc(System.currentTimeMillis() - 3_600_000, "yyyy-MM-dd HH:mm:ss")
        // Each tag is added to the simulator and then registered; the order id is cut out of the
        // JSON reply by the regex, and the !! fails setUp if the reply carries none.
        orderIds = ids.mapIndexed { i, id ->
            SimulatedTags.add(SimulatedTag(id, "MOT-U202-3", 4.0 + i, 0.0, 90, 300, DoubleArray(24) { 3.0 + i }))
            val reply = post("order/register/", """{"mac":"$id","number":"P$i","secondnumber":"W200","start_time":"$start"}""")
            Regex("\"orderId\":(\\d+)").find(reply)!!.groupValues[1].toLong()
        }
        // This records a tap now and then idles a second, so the first tap of the test is not
        // taken for a fast double click.
        MCUtils.isFastDoubleClick()
        AppDriver.idle(1000)
        AppDriver.start(MainActivity::class.java,
            Intent().putExtra(XPageActivity.KEY_PAGE_CLASS, ReceiverFragment::class.java.name))
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The same field and button serve for wave numbers; a code with no orders keeps the page on
     * ReceiverFragment.
     */
    private fun findOrders(code: String) {
        root().findViewById<EditText>(R.id.et_mac).setText(code)
        click(root().findViewById(R.id.btn_next))
    }

    /** Wave number -> choose all its tags -> their orders' page. */
    private fun openOrders() {
        findOrders("W200")
        // The wait is for the second id, so both tags must have been found before select-all is
        // tapped.
        until { dialogText().contains(ids[1]) }
        click(latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL)) // select all
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(AppDriver.page() is ReceiveOrderFragment)
    }

    @Test
    fun readsEachTagOfAWaveAndUploadsItsRecords() {
        openOrders()
        // Waits until one reading ending in ℃ shows for each of the two tags.
        until { AppDriver.texts().count { it.endsWith("℃") } == 2 }
        click(root().findViewById(R.id.saveButton))
        until { orderIds.all { server.uploadsOf(it).isNotEmpty() } }

        ids.forEachIndexed { i, id ->
            val upload = server.uploadsOf(orderIds[i]).single()
            assertEquals("\"$id\"", upload["deviceMac"].toString())
            assertEquals("\"P$i\"", upload["number"].toString())
            // the hour since binding: 12 or 13 records of 5 min
            assertTrue(upload["tempList"]!!.jsonArray.size in 12..13)
        }
        // The OK text appears on the page only after the uploads finish.
        until { AppDriver.texts().contains(text(R.string.ok)) }
    }

    /** Picks [millis] on the picker of the time row [row]. */
    private fun pick(row: Int, millis: Long) {
        click(root().findViewById(row))
        val picker = ShadowDialog.getLatestDialog() as DatimePicker
        picker.wheelLayout.setDefaultValue(DatimeEntity.target(Date(millis)))
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE))
    }

    /**
     * Each time row is a layout whose tv_content child holds the shown value.
     */
    private fun shown(row: Int) = root().findViewById<View>(row).findViewById<TextView>(R.id.tv_content).text.toString()

    @Test
    fun theReadWindowKeepsFiveMinutesAndEndsByNow() {
        openOrders()
        val now = System.currentTimeMillis()
        // Binding was at now - 3,600,000, so the start picked here lies 60,000 ms before the end
        // of the window.
        pick(R.id.startTimeItem, now - 60_000) // within 5 min of the end
        assertEquals(text(R.string.start_time_fail), ShadowToast.getTextOfLatestToast())
        pick(R.id.endTimeItem, now - 3_540_000) // a minute after the start, the binding
        assertEquals(text(R.string.start_time_late), ShadowToast.getTextOfLatestToast())
        // The refused end is not kept: the row still shows end_now.
        assertEquals(text(R.string.end_now), shown(R.id.endTimeItem))

        // 1,800,000 ms ago is half an hour after binding, so this end is accepted and shown in
        // local time.
        pick(R.id.endTimeItem, now - 1_800_000)
        assertEquals(MCDate.dateToLocal(Date(now - 1_800_000)), shown(R.id.endTimeItem))
        pick(R.id.startTimeItem, now - 1_200_000) // after that end
        assertEquals(text(R.string.start_time_to_late), ShadowToast.getTextOfLatestToast())
        // 3,000,000 ms ago is 10 min after binding and 20 min before the chosen end, so this start
        // is kept.
        pick(R.id.startTimeItem, now - 3_000_000)
        assertEquals(MCDate.dateToLocal(Date(now - 3_000_000)), shown(R.id.startTimeItem))
    }

    @Test
    fun theReadStartsAtTheEarliestBindingOfTheWave() {
        // This is 5,400,000 ms ago, 90 minutes, against 60 for the tags of setUp.
        val earlier = System.currentTimeMillis() - 5_400_000 // half an hour before the others
        SimulatedTags.add(SimulatedTag("C0A1B2C3D4F3", "MOT-U202-3", 4.0, 0.0, 90, 300, DoubleArray(24) { 3.0 }))
        post("order/register/", """{"mac":"C0A1B2C3D4F3","number":"P2","secondnumber":"W200","start_time":"${MCDate.timeToUtc(earlier, "yyyy-MM-dd HH:mm:ss")}"}""")
        openOrders()
        // The start row shows the earliest binding to the second, hence earlier / 1000.
        assertEquals(MCDate.secondToLocal(earlier / 1000), shown(R.id.startTimeItem))
    }

    @Test
    fun aMissingTagIsLeftOutOnDirectReceipt() {
        // The order for ids[1] stays registered, but the BLE search can no longer find its tag.
        SimulatedTags.remove(ids[1])
        openOrders()
        until { dialogText().contains(text(R.string.mmc_ble_not_found)) }
        assertTrue(AppDriver.texts().contains(text(R.string.mmc_not_found)))
        click(latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL)) // 直接收货
        until { server.uploadsOf(orderIds[0]).isNotEmpty() }
        // Direct receipt uploads only the order whose tag was read.
        assertTrue(server.uploadsOf(orderIds[1]).isEmpty())
        until { AppDriver.texts().contains(text(R.string.mmc_not_receive)) }
    }

    @Test
    fun aWaveNumberWithoutOrdersIsReported() {
        // W999 was never registered, so the backend has no orders for it.
        findOrders("W999")
        until { dialogText().contains(text(R.string.title_sender_not_set)) }
        assertTrue(AppDriver.page() is ReceiverFragment)
    }
}
