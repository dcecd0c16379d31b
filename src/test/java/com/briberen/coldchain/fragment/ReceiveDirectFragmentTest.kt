package com.briberen.coldchain.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import backend.BackendServer
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.MainActivity
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.click
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.dialogText
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.latestDialog
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.root
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.text
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.until
import com.briberen.coldchain.utils.MCUtils
import com.drake.net.NetConfig
import com.velviria.fastble.sim.SimulatedTag
import com.velviria.fastble.sim.SimulatedTags
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel
import com.velviria.mcblelibrary.data.MCTemperatureModel
import com.xuexiang.xpage.base.XPageActivity
import kotlinx.serialization.json.jsonArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** Direct receipt of one tag: the page finds its tag and takes the order's details. */
@RunWith(RobolectricTestRunner::class)
class ReceiveDirectFragmentTest {
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer(0).start()
        NetConfig.host = server.baseUrl
        SimulatedTags.clear()
        // isFastDoubleClick is called once and a second of fake time passes before any of the
        // test's own taps.
        MCUtils.isFastDoubleClick()
        AppDriver.idle(1000)
    }

    @After
    fun tearDown() = server.stop()

    /**
     * The page class and its RECEIVE_DIRECT argument go in XPageActivity's intent extras, so
     * MainActivity opens the page as its first fragment.
     */
    private fun open(id: String) = AppDriver.start(MainActivity::class.java, Intent()
        .putExtra(XPageActivity.KEY_PAGE_CLASS, ReceiveDirectFragment::class.java.name)
        .putExtra(XPageActivity.KEY_PAGE_ARGS, Bundle().apply { putString("RECEIVE_DIRECT", id) }))

    /**
     * Depth-first search for the first ListView under v, used to reach the list inside a dialog.
     */
    private fun listIn(v: View): ListView? = v as? ListView
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { listIn(g.getChildAt(it)) } }

    /**
     * Finds child inside the row id of the top screen, since each row such as humTypeItem holds
     * its own tv_content or et_info.
     */
    private fun row(id: Int, child: Int): View = root().findViewById<View>(id).findViewById(child)

    @Test
    fun registersItsTagThenReadsAndUploadsTheRecords() {
        // MOT-U212 is the PRO3 model; the tag advertises 5.1 ℃ and 62 %RH and holds 24 records of
        // 4.0.
        SimulatedTags.add(SimulatedTag("C0A1B2C3D4A9", "MOT-U212", 5.1, 62.0, 80, 300, DoubleArray(24) { 4.0 }))
        open("C0A1B2C3D4A9")
        // the advertised 62 %RH less the parser's 6 %RH correction
        until { AppDriver.texts().contains("5.1℃\n56.0%RH") }

        click(root().findViewById(R.id.saveButton)) // a goods type comes first
        assertEquals(text(R.string.goods_not_empty), ShadowToast.getTextOfLatestToast())
        listIn(latestDialog().window!!.decorView)!!.let { it.performItemClick(it, 0, 0) } // 库房2-8

        click(root().findViewById(R.id.humTypeItem)) // the row is its clItem
        until { dialogText().contains("阴凉干燥") } // the profiles of the backend
        val list = listIn(latestDialog().window!!.decorView)!!
        // Position 1 of the backend's profile list is 阴凉干燥, which the row must then show.
        list.performItemClick(list, 1, 1)
        assertEquals("阴凉干燥", row(R.id.humTypeItem, R.id.tv_content).let { (it as TextView).text.toString() })

        row(R.id.numItem, R.id.et_info).let { (it as TextView).text = "R-7" }
        click(root().findViewById(R.id.saveButton))
        until { server.uploadsOf(1).isNotEmpty() } // the order the save registered
        val upload = server.uploadsOf(1).single()
        // A JSON string element keeps its quotes in toString, hence the quoted MAC.
        assertEquals("\"C0A1B2C3D4A9\"", upload["deviceMac"].toString())
        // All 24 records of the tag are in the one upload.
        assertEquals(24, upload["tempList"]!!.jsonArray.size)
        until { AppDriver.texts().contains(text(R.string.go_chart)) }
    }

    @Test
    fun theChartOpensOnceTheReadRecordIsStored() {
        open("C0A1B2C3D4A8")
        val page = AppDriver.page() as ReceiveDirectFragment
        // The broadcast is built by hand, so this test needs no simulated tag in range.
        val tag = MCBroadcastModel("C0A1B2C3D4A8", "", "", 0, 0.0, 90.0, 4.0, 0.0, 0, 0.0, 0, 0, 0, 0, MCEnum.TagVersion.PRO2)
        val records = arrayListOf(MCTemperatureModel(4.0, System.currentTimeMillis() / 1000, 0, 0.0))
        // Calling readTempListFinish directly hands the page one tag's read result, with a single
        // record timed now, as if a read had just finished.
        page.readTempListFinish(listOf(MCMultipleTagsTemperaturesModel(tag, records, 4.0, 4.0, 4.0, 4.0, 0.0, 0.0, 0.0, "1.0.0")), emptyList())
        root().findViewById<View>(R.id.saveButton).performClick() // before the record is stored
        assertTrue(AppDriver.page() is ReceiveDirectFragment)
        // Save is tapped again on each wait step until the stored record lets the chart open.
        until {
            if (AppDriver.page() is ReceiveDirectFragment) click(root().findViewById(R.id.saveButton))
            AppDriver.page() is ChartFragment
        }
    }

    @Test
    fun aTagOutOfRangeIsNotFound() {
        open("C0A1B2C3D4A8")
        // No simulated tag matches this ID, so the search must end in the not-found text.
        until { AppDriver.texts().contains(text(R.string.mmc_not_found)) }
    }
}
