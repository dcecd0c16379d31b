package com.briberen.coldchain.fragment

import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.MainActivity
import com.briberen.coldchain.database.DBReceiveOrder
import com.briberen.coldchain.database.DBSenderModel
import com.briberen.coldchain.database.DBTemperature
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.utils.LanguageUtil
import com.briberen.coldchain.utils.SPUtil
import com.velviria.fastble.sim.SimulatedTag
import com.velviria.fastble.sim.SimulatedTags
import com.xuexiang.xpage.base.XPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The pages Settings opens, each hosted as the app hosts it. */
@RunWith(RobolectricTestRunner::class)
class SettingPagesTest {

    private inline fun <reified T : BaseFragment> open(): T {
        AppDriver.start(MainActivity::class.java, Intent().putExtra(XPageActivity.KEY_PAGE_CLASS, T::class.java.name))
        return AppDriver.fragment()
    }

    private fun View.row(index: Int): View {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        waitUntil { list.adapter!!.itemCount > index && list.findViewHolderForAdapterPosition(index) != null }
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    @Test
    fun aboutRowShowsTheAppNameAndVersion() {
        open<AboutFragment>()
        AppDriver.idle()
        assertTrue(AppDriver.page() is AboutFragment)
        assertTrue(AppDriver.texts().containsAll(listOf("冷链助手", "ver: 1.0")))
    }

    @Test
    fun nearbyRowListsTheTagsAround() {
        SimulatedTags.clear()
        SimulatedTags.add(SimulatedTag("C0A1B2C3D4F1", "MOT-U202-3", 3.5, 0.0, 88, 300, DoubleArray(0)))
        open<NearbyTagFragment>()
        AppDriver.idle()
        val page = AppDriver.fragment<NearbyTagFragment>()
        waitUntil { AppDriver.texts(page.requireView().row(0)).containsAll(listOf("C0A1B2C3D4F1", "3.5")) }
    }

    @Test
    fun localReceiveListsTheStoredReceiptsAndATapChartsOne() {
        val order = DBReceiveOrder(mac = "C0A1B2C3D4F2", orderNum = "P-1", saveTime = 1_700_000_600, endTime = 1_700_000_600)
        DBUtil.getInstance().insertReceiveOrder(order, listOf(
            DBTemperature(mac = order.mac, time = 1_700_000_000, temperature = 2.0, humidity = 50.0),
            DBTemperature(mac = order.mac, time = 1_700_000_300, temperature = 6.0, humidity = 70.0)
        ))
        open<LocalReceiveFragment>().requireView().row(0).performClick()
        AppDriver.idle()

        assertTrue(AppDriver.page() is ChartFragment)
        val chart = AppDriver.fragment<ChartFragment>()
        waitUntil { AppDriver.texts().any { it.contains(chart.getString(R.string.chart_detail, "6.0", "2.0", "4.0")) } }
        assertTrue(AppDriver.texts().any { it.contains(chart.getString(R.string.chart_detail_hum, "70.0", "50.0", "60.0")) })
    }

    @Test
    fun localSendListsTheSentTags() {
        DBUtil.getInstance().insertSendOrder(listOf(DBSenderModel("C0A1B2C3D4F3", "P-2", time = 1_700_000_000)))
        val row = open<LocalSendFragment>().requireView().row(0)
        assertTrue(AppDriver.texts(row).containsAll(listOf("C0A1B2C3D4F3", "P-2")))
    }

    @Test
    fun languageAndGatewayNameAreSaved() {
        val language = open<LanguageFragment>().requireView()
        language.findViewById<View>(R.id.en).performClick()
        language.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals("en", LanguageUtil.getSavedLanguage(language.context))

        val gateway = open<GatewayNameFragment>().requireView()
        gateway.findViewById<EditText>(R.id.et_gateway_name).setText("网关A")
        gateway.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals("网关A", SPUtil(gateway.context).getString(GatewayNameFragment.KEY_GATEWAY_NAME))
    }
}
