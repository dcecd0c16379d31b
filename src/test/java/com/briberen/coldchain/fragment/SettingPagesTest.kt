/*
 * Opens each page reachable from Settings through Pages.open, which hosts it as the app does, and
 * checks what it shows or stores. The about, account and nearby rows are tapped on
 * SettingFragment. The local receive, local send, language and gateway pages are opened directly.
 * Tests put data into DBUtil, MCAppConfig or a running BLE scan before opening a page. They read
 * results back from the screen, the database or saved preferences. stopScan runs after every test,
 * so no scan carries over into the next one.
 */
package com.briberen.coldchain.fragment

import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.fragment.Pages.waitFor
import com.briberen.coldchain.database.DBReceiveOrder
import com.briberen.coldchain.database.DBSenderModel
import com.briberen.coldchain.database.DBTemperature
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.database.User
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.utils.LanguageUtil
import com.briberen.coldchain.utils.SPUtil
import com.velviria.fastble.sim.SimulatedTag
import com.velviria.fastble.sim.SimulatedTags
import com.velviria.mcblelibrary.MCManager
import com.velviria.mcblelibrary.callback.MCScanCallback
import com.velviria.mcblelibrary.data.MCBroadcastModel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The pages Settings opens, each hosted as the app hosts it. */
@RunWith(RobolectricTestRunner::class)
class SettingPagesTest {

    @After
    fun stopScan() {
        MCManager.getInstance().stopScan() // the stand-in would refuse the next test's scans
        AppDriver.idle()
    }

    /**
     * T is reified, so a page is opened by its type alone, as in open<SettingFragment>().
     */
    private inline fun <reified T : BaseFragment> open(): T = Pages.open(T::class.java)

    /**
     * Waits until the list has more than index items and the holder at index is bound, then
     * returns that row's view.
     */
    private fun View.row(index: Int): View {
        val list = findViewById<RecyclerView>(R.id.recyclerView)
        waitFor { list.adapter!!.itemCount > index && list.findViewHolderForAdapterPosition(index) != null }
        return list.findViewHolderForAdapterPosition(index)!!.itemView
    }

    @Test
    fun aboutRowShowsTheAppNameAndVersion() {
        open<SettingFragment>().requireView().let { tap(it.findViewById(R.id.about)) }
        AppDriver.idle()
        assertTrue(AppDriver.page() is AboutFragment)
        assertTrue(AppDriver.texts().containsAll(listOf("冷链助手", "ver: 1.0")))
    }

    @Test
    fun logOutForgetsTheUserAndShowsTheLoginPage() {
        // The user is saved both in the database and in MCAppConfig, so logging out has to clear
        // both.
        val user = User(1, "管理员", "演示冷链公司")
        DBUtil.getInstance().saveUser(user)
        MCAppConfig.init(user)
        open<SettingFragment>().requireView().let { tap(it.findViewById(R.id.account)) }
        // Logging out waits for the confirm dialog to be accepted.
        with(Pages) { dialog()!!.ok() }
        // Lets 2.1 s of looper time pass before the login page and the cleared user are checked.
        AppDriver.idle(2_100)

        assertTrue(AppDriver.page() is LoginFragment)
        assertNull(DBUtil.getInstance().getUser())
        assertNull(MCAppConfig.user)
    }

    @Test
    fun nearbyRowListsTheTagsAround() {
        SimulatedTags.clear()
        // A mode page's background scan, still running when Settings opens.
        MCManager.getInstance().startScan(object : MCScanCallback {
            override fun onScanStarted(success: Boolean) {}
            override fun onLeScanning(mcBroadcast: MCBroadcastModel) {}
            override fun onLeScanFinished(mcBroadcastList: List<MCBroadcastModel>) {}
        })
        // The tag is added only after the scan has started, so the list must show a tag found
        // during that scan.
        SimulatedTags.add(SimulatedTag("C0A1B2C3D4F1", "MOT-U202-3", 3.5, 0.0, 88, 300, DoubleArray(0)))
        open<SettingFragment>().requireView().let { tap(it.findViewById(R.id.nearby)) }
        AppDriver.idle()
        val page = AppDriver.fragment<NearbyTagFragment>()
        waitFor { AppDriver.texts(page.requireView().row(0)).containsAll(listOf("C0A1B2C3D4F1", "3.5")) }
    }

    @Test
    fun localReceiveListsTheStoredReceiptsAndATapChartsOne() {
        // Times are in seconds: the two records are 300 apart and the order is saved 600 after the
        // first.
        val order = DBReceiveOrder(mac = "C0A1B2C3D4F2", orderNum = "P-1", saveTime = 1_700_000_600, endTime = 1_700_000_600)
        DBUtil.getInstance().insertReceiveOrder(order, listOf(
            DBTemperature(mac = order.mac, time = 1_700_000_000, temperature = 2.0, humidity = 50.0),
            DBTemperature(mac = order.mac, time = 1_700_000_300, temperature = 6.0, humidity = 70.0)
        ))
        open<LocalReceiveFragment>().requireView().row(0).performClick()
        AppDriver.idle()

        assertTrue(AppDriver.page() is ChartFragment)
        val chart = AppDriver.fragment<ChartFragment>()
        // The records give 6.0 and 2.0 as the highest and lowest temperatures, averaging 4.0;
        // humidity gives 70.0, 50.0 and 60.0.
        waitFor { AppDriver.texts().any { it.contains(chart.getString(R.string.chart_detail, "6.0", "2.0", "4.0")) } }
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
        // The language is saved only when OK is tapped after choosing en.
        language.findViewById<View>(R.id.en).performClick()
        language.findViewById<View>(R.id.btn_ok).performClick()
        assertEquals("en", LanguageUtil.getSavedLanguage(language.context))

        val gateway = open<GatewayNameFragment>().requireView()
        gateway.findViewById<EditText>(R.id.et_gateway_name).setText("网关A")
        gateway.findViewById<View>(R.id.btn_ok).performClick()
        // The name is read back from preferences under the page's own key.
        assertEquals("网关A", SPUtil(gateway.context).getString(GatewayNameFragment.KEY_GATEWAY_NAME))
    }
}
