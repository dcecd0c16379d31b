package com.briberen.coldchain.fragment

import android.content.DialogInterface
import android.content.Intent
import android.widget.EditText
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

/** Mode 4 "receive": orders found by wave number, their tags read and the records uploaded (J31-J36). */
@RunWith(RobolectricTestRunner::class)
class ReceiveOrderFragmentTest {
    private lateinit var server: BackendServer
    private val ids = listOf("C0A1B2C3D4F1", "C0A1B2C3D4F2")
    private lateinit var orderIds: List<Long>

    @Before
    fun setUp() {
        server = BackendServer(0).start()
        NetConfig.host = server.baseUrl
        SimulatedTags.clear()
        // bound an hour ago; each tag holds two hours of records, one every 5 min
        val start = MCDate.timeToUtc(System.currentTimeMillis() - 3_600_000, "yyyy-MM-dd HH:mm:ss")
        orderIds = ids.mapIndexed { i, id ->
            SimulatedTags.add(SimulatedTag(id, "MOT-U202-3", 4.0 + i, 0.0, 90, 300, DoubleArray(24) { 3.0 + i }))
            val reply = post("order/register/", """{"mac":"$id","number":"P$i","secondnumber":"W200","start_time":"$start"}""")
            Regex("\"orderId\":(\\d+)").find(reply)!!.groupValues[1].toLong()
        }
        MCUtils.isFastDoubleClick()
        AppDriver.idle(1000)
        AppDriver.start(MainActivity::class.java,
            Intent().putExtra(XPageActivity.KEY_PAGE_CLASS, ReceiverFragment::class.java.name))
    }

    @After
    fun tearDown() = server.stop()

    private fun findOrders(code: String) {
        root().findViewById<EditText>(R.id.et_mac).setText(code)
        click(root().findViewById(R.id.btn_next))
    }

    /** Wave number -> choose all its tags -> their orders' page. */
    private fun openOrders() {
        findOrders("W200")
        until { dialogText().contains(ids[1]) }
        click(latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL)) // select all
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertTrue(AppDriver.page() is ReceiveOrderFragment)
    }

    @Test
    fun readsEachTagOfAWaveAndUploadsItsRecords() {
        openOrders()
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
        until { AppDriver.texts().contains(text(R.string.ok)) }
    }

    @Test
    fun aMissingTagIsLeftOutOnDirectReceipt() {
        SimulatedTags.remove(ids[1])
        openOrders()
        until { dialogText().contains(text(R.string.mmc_ble_not_found)) }
        assertTrue(AppDriver.texts().contains(text(R.string.mmc_not_found)))
        click(latestDialog().getButton(DialogInterface.BUTTON_NEUTRAL)) // 直接收货
        until { server.uploadsOf(orderIds[0]).isNotEmpty() }
        assertTrue(server.uploadsOf(orderIds[1]).isEmpty())
        until { AppDriver.texts().contains(text(R.string.mmc_not_receive)) }
    }

    @Test
    fun aWaveNumberWithoutOrdersIsReported() {
        findOrders("W999")
        until { dialogText().contains(text(R.string.title_sender_not_set)) }
        assertTrue(AppDriver.page() is ReceiverFragment)
    }
}
