/*
 * Drives the scan-and-set interval page against simulated tags. A scan lists the tags in range
 * with their 5 min interval. The selected tag gets the interval picked from the dialog, while the
 * others keep 300 s. OK on the result tip rescans. A rescan is refused while a scan runs, and
 * afterwards it replaces the list.
 */
package com.briberen.coldchain.fragment

import android.view.View
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.fragment.Pages.ok
import com.briberen.coldchain.fragment.Pages.pick
import com.briberen.coldchain.fragment.Pages.texts
import com.velviria.fastble.sim.SimulatedTags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class KFIntervalFragmentTest {

    @Test
    fun scanListsTagsAndTheSelectedOnesGetTheChosenInterval() {
        Pages.tagsInRange("C0A1B2C3D4E1", "C0A1B2C3D4E2")
        val page = Pages.open(KFIntervalFragment::class.java)
        page.binding.nextButton.performClick()
        // 11 s of fake time lets the scan run out, so the menu and list are shown.
        AppDriver.idle(11_000)
        assertEquals(View.VISIBLE, page.binding.llMenu.visibility)
        assertTrue(AppDriver.texts().containsAll(listOf("C0A1B2C3D4E1", "C0A1B2C3D4E2", "间隔: 5.0 min")))

        page.binding.recyclerView.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        val selected = page.adapter.getList().single { it.isChecked }.mac
        page.binding.btnInterval.performClick()
        // With index 1 (2 minutes), the selected tag ends at 120 s while the other stays at 300 s.
        Pages.dialog()!!.pick(1) // 2 分钟
        val tip = Pages.dialogWith("间隔修改结束")
        assertTrue(tip.texts().any { "写入成功:\n [$selected]" in it })
        SimulatedTags.all().forEach { assertEquals(if (it.id == selected) 120 else 300, it.intervalSeconds) }

        // OK rescans: the tags show again, with their intervals as now written.
        tip.ok()
        AppDriver.idle(11_000)
        assertTrue(AppDriver.texts().containsAll(listOf("间隔: 2.0 min", "间隔: 5.0 min")))
    }

    @Test
    fun rescanIsRefusedWhileScanningAndStartsAfresh() {
        Pages.tagsInRange("C0A1B2C3D4E1")
        val page = Pages.open(KFIntervalFragment::class.java)
        page.binding.nextButton.performClick()
        // Half a second in, the scan is still running, so tapping rescan only shows the toast.
        AppDriver.idle(500)
        Pages.tap("重新扫描")
        assertEquals("正在扫描中,请耐心等待", ShadowToast.getTextOfLatestToast())

        AppDriver.idle(11_000)
        // Only the new tag is in range now, and the list afterwards holds just it, so the rescan
        // drops the old entries.
        Pages.tagsInRange("C0A1B2C3D4E2")
        Pages.tap("重新扫描")
        AppDriver.idle(11_000)
        assertEquals(listOf("C0A1B2C3D4E2"), page.adapter.getList().map { it.mac })
    }
}
