/*
 * Tests the shipping page, started as the first page of MainActivity. Packages are put straight
 * into the activity-scoped SenderPackageViewModel, as the add-package page hands them on. The
 * tests check that an empty shipment is refused and that the empty-list add button opens the
 * add-package page. They check that a rebuilt view lists every package from the view model. With a
 * local BackendServer, they check which tag-and-order pairs of a sent package end up in DBUtil's
 * send records.
 */
package com.briberen.coldchain.fragment

import android.content.Intent
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.MainActivity
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.click
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.post
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.root
import com.briberen.coldchain.fragment.SenderAddPackageFragmentTest.Companion.until
import com.briberen.coldchain.model.OrderModel
import com.briberen.coldchain.model.PackageModel
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.viewmodel.SenderPackageViewModel
import com.drake.net.NetConfig
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.xuexiang.xpage.base.XPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

/** The shipping page: packages are added on the add-package page; nothing to ship is refused. */
@RunWith(RobolectricTestRunner::class)
class SenderFragmentTest {
    @Before
    fun setUp() {
        MCUtils.isFastDoubleClick()
        AppDriver.idle(1000)
        AppDriver.start(MainActivity::class.java,
            Intent().putExtra(XPageActivity.KEY_PAGE_CLASS, SenderFragment::class.java.name))
    }

    @Test
    fun anEmptyShipmentIsRefusedAndAddOpensThePackagePage() {
        click(root().findViewById(R.id.btn_send))
        assertEquals("货物为空", ShadowToast.getTextOfLatestToast())
        click(root().findViewById(R.id.btn_empty_add))
        assertTrue(AppDriver.page() is SenderAddPackageFragment)
    }

    /**
     * Only the id varies; the other broadcast fields are fixed for every tag built here.
     */
    private fun tag(id: String) = MCBroadcastModel(id, "", "", 0, 0.0, 90.0, 4.5, 0.0, 0, 0.0, 0, 0, 0, 0, MCEnum.TagVersion.PRO2)

    /** Adds packages to the activity's list as the add-package page hands them on. */
    private fun add(vararg packages: PackageModel): SenderPackageViewModel {
        val viewModel = ViewModelProvider(AppDriver.top() as MainActivity)[SenderPackageViewModel::class.java]
        // Each package is added to items before newItem is set, so the list already holds it when
        // the page is told of it.
        packages.forEach { viewModel.items.value!!.add(it); viewModel.newItem.value = it }
        AppDriver.idle()
        return viewModel
    }

    @Test
    fun aRecreatedViewListsEveryPackage() {
        add(PackageModel(trayNumber = "T1"), PackageModel(trayNumber = "T2"))
        val page = AppDriver.page() as Fragment
        // Detach and attach destroy and rebuild the view while the fragment stays, so the new
        // adapter must be filled from items.
        page.parentFragmentManager.beginTransaction().detach(page).commitNow()
        page.parentFragmentManager.beginTransaction().attach(page).commitNow()
        AppDriver.idle()
        assertEquals(2, root().findViewById<RecyclerView>(R.id.recyclerView).adapter!!.itemCount)
    }

    @Test
    fun onlyTheTagAndOrderPairsTheServerRefusedAreLeftOutOfTheLocalRecord() {
        val server = BackendServer(0).start()
        // The finally block stops the server even when an assertion fails.
        try {
            NetConfig.host = server.baseUrl
            // A-1 and B-2 are bound already
            listOf("C0A1B2C3D4A1" to "1", "C0A1B2C3D4B1" to "2").forEach { (mac, number) ->
                post("order/register/", """{"mac":"$mac","number":"$number","secondnumber":"W1"}""")
            }
            // Two tags and two orders give four pairs; the two registered above are refused,
            // leaving C0A1B2C3D4A1 with 2 and C0A1B2C3D4B1 with 1.
            add(PackageModel(trayNumber = "T1", orderList = arrayListOf(OrderModel("1"), OrderModel("2")),
                tagList = arrayListOf(tag("C0A1B2C3D4A1"), tag("C0A1B2C3D4B1"))))
            click(root().findViewById(R.id.btn_send))
            // Waits both for the result page and for the records to be written.
            until { AppDriver.page() is SenderResultFragment && DBUtil.getInstance().getSendOrders().isNotEmpty() }
            assertEquals(setOf("C0A1B2C3D4A1" to "2", "C0A1B2C3D4B1" to "1"),
                DBUtil.getInstance().getSendOrders().map { it.bid to it.oid }.toSet())
        } finally {
            server.stop()
        }
    }
}
