/*
 * Tests the trial page for one tag and supplies the top-level tap helper. MainActivity starts at
 * TryModeFragment with the tag id as its "mac" argument. The first tap on the save button stores
 * one receive order with its three records and turns the button into go-chart. The second tap
 * opens ChartFragment with the curve's figures. tap spins the looper until MCUtils' double-tap
 * guard lets a tap through; SettingPagesTest uses it too.
 */
package com.briberen.coldchain.fragment

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.fragment.Pages.waitFor
import com.briberen.coldchain.activity.MainActivity
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.utils.MCUtils
import com.velviria.fastble.sim.SimulatedTag
import com.velviria.fastble.sim.SimulatedTags
import com.xuexiang.xpage.base.XPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The trial page opened for one tag: it reads the tag, stores the read and charts it. */
@RunWith(RobolectricTestRunner::class)
class TryModeFragmentTest {

    @Test
    fun aReadIsStoredWithItsRecordsAndGoChartOpensItsCurve() {
        SimulatedTags.clear()
        // These three records are the read whose figures the chart must show.
        SimulatedTags.add(SimulatedTag("C0A1B2C3D4E9", "MOT-U212", 5.0, 60.0, 90, 300, doubleArrayOf(4.0, 6.0, 9.0)))
        val args = Bundle().apply { putString("mac", "C0A1B2C3D4E9") }
        AppDriver.start(MainActivity::class.java, Intent()
            .putExtra(XPageActivity.KEY_PAGE_CLASS, TryModeFragment::class.java.name)
            .putExtra(XPageActivity.KEY_PAGE_ARGS, args))
        val page = AppDriver.fragment<TryModeFragment>()

        // The button is enabled only once the page is ready to save, so the test waits for that.
        waitFor { page.binding.saveButton.isEnabled }
        tap(page.binding.saveButton)
        // The same button becomes go-chart, so the second tap below opens the chart instead of
        // saving again.
        waitFor { page.binding.saveButton.text == page.getString(R.string.go_chart) }
        waitFor { DBUtil.getInstance().getReceiveOrders().isNotEmpty() }
        val stored = DBUtil.getInstance().getReceiveOrders().single()
        assertEquals("C0A1B2C3D4E9", stored.mac)
        assertTrue(stored.isAlarm) // 4.0 is below the page's default lower limit, 10 ℃
        // One temperature row is stored for each of the three records.
        assertEquals(3, DBUtil.getInstance().getTemperatures(stored.id).size)

        tap(page.binding.saveButton)
        waitFor { AppDriver.page() is ChartFragment }
        val chart = AppDriver.fragment<ChartFragment>()
        // The highest is 9.0 and the lowest 4.0; the average is (4 + 6 + 9) / 3 = 6.33, shown as
        // 6.3.
        waitFor { AppDriver.texts().any { it.contains(chart.getString(R.string.chart_detail, "9.0", "4.0", "6.3")) } }
    }
}

/** Taps [view] once the app's double-tap guard lets a tap through (its last tap may be an earlier test's). */
fun tap(view: View) {
    // Each round that the guard calls a fast double tap moves looper time on by 100 ms; the tap
    // goes through once the check returns false.
    while (MCUtils.isFastDoubleClick()) AppDriver.idle(100)
    view.performClick()
}
