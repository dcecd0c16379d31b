/*
 * Drives the typed-ID interval page. A lowercase ID is looked up in uppercase, and only its tag
 * gets the picked interval. A malformed ID and a tag out of range each show their own tip.
 */
package com.briberen.coldchain.fragment

import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.fragment.Pages.pick
import com.velviria.fastble.sim.SimulatedTags
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class KFIntervalQRFragmentTest {

    @Test
    fun typedTagShowsItsInfoAndGetsTheChosenInterval() {
        Pages.tagsInRange("C0A1B2C3D4E1", "C0A1B2C3D4E2")
        val page = Pages.open(KFIntervalQRFragment::class.java)
        AppDriver.idle(11_000)
        Pages.enter(page, "c0a1b2c3d4e2")
        val info = Pages.dialogWith("单个设置间隔:C0A1B2C3D4E2")
        // Index 3 is 10 minutes, so this tag is written 600 s while the other keeps 300 s.
        info.pick(3) // 10 分钟
        Pages.dialogWith("C0A1B2C3D4E2 间隔修改成功")
        assertEquals(600, SimulatedTags.get("C0A1B2C3D4E2").intervalSeconds)
        assertEquals(300, SimulatedTags.get("C0A1B2C3D4E1").intervalSeconds)

        Pages.dialog()!!.dismiss()
        Pages.tap("设置")
        assertTrue(AppDriver.page() is SettingFragment)
    }

    @Test
    fun malformedIdOrTagOutOfRangeShowsItsTip() {
        Pages.tagsInRange("C0A1B2C3D4E1")
        val page = Pages.open(KFIntervalQRFragment::class.java)
        // "12345" is rejected as an ID; "C0A1B2C3D4E9" is well formed but matches no simulated
        // tag.
        Pages.enter(page, "12345")
        Pages.dialogWith("请输入或扫描标签ID")

        Pages.enter(page, "C0A1B2C3D4E9")
        Pages.dialogWith("请将标签放在手机2米范围内后重试")
    }
}
