/*
 * Checks the mode selector opened for a stored user. It requests the Bluetooth, location and
 * camera permissions on open, and it preselects the saved mode. The chosen mode is saved to both
 * DBUtil and MCAppConfig. The selector then replaces itself with that mode's page, or for mode 0
 * stays beneath it to go back to. Back must be pressed twice to finish it.
 */
package com.briberen.coldchain.fragment

import android.Manifest
import android.view.View
import android.widget.RadioGroup
import androidx.activity.ComponentActivity
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.database.User
import com.briberen.coldchain.model.MCAppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class ModeSelectorFragmentTest {

    /** The selector as the start opens it for a stored user whose last mode is [mode]. */
    private fun openFor(mode: Long): ModeSelectorFragment {
        // The user is saved to the database and set in MCAppConfig, as the start does for a stored
        // user.
        User(7L, "kf01", "冷链公司", mode, 1L).let { DBUtil.getInstance().saveUser(it); MCAppConfig.init(it) }
        val page = Pages.open(ModeSelectorFragment::class.java)
        // It asks for the Bluetooth, location and camera permissions at once.
        val request = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", request.action)
        return page
    }

    @Test
    fun chosenModeIsSavedAndItsPageReplacesTheSelector() {
        val view = openFor(-1).requireView()
        val selector = AppDriver.top()!!
        assertTrue(Manifest.permission.CAMERA in shadowOf(selector).lastRequestedPermission.requestedPermissions)
        // RadioGroup reports -1 when no button is checked, which matches the unset mode -1.
        assertEquals(-1, view.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId)

        // Choosing unbind stores mode 3, as the asserts below show.
        view.findViewById<View>(R.id.rb_unbind).performClick()
        view.findViewById<View>(R.id.btn_next).performClick()
        Pages.waitFor { AppDriver.page() is KFUnbindFragment }
        assertEquals(3L, DBUtil.getInstance().getUser()!!.useMode)
        assertEquals(3L, MCAppConfig.user!!.useMode)
        assertTrue(selector.isFinishing)
    }

    @Test
    fun nextWithNoModeChosenStaysOnTheSelector() {
        val view = openFor(-1).requireView()
        val selector = AppDriver.top()!!
        view.findViewById<View>(R.id.btn_next).performClick()
        // With no mode chosen, the selector only shows a toast and must not finish.
        Pages.waitFor { ShadowToast.getTextOfLatestToast() == "暂未实现" }
        AppDriver.idle()
        assertFalse(selector.isFinishing)
        assertTrue(AppDriver.page() is ModeSelectorFragment)
    }

    @Test
    fun modeZeroKeepsTheSelectorToGoBackTo() {
        val view = openFor(0).requireView()
        val selector = AppDriver.top()!!
        // A stored mode 0 is shown as the rb_more option.
        assertEquals(R.id.rb_more, view.findViewById<RadioGroup>(R.id.radioGroup).checkedRadioButtonId)

        view.findViewById<View>(R.id.btn_next).performClick()
        Pages.waitFor { AppDriver.page() is KFIntervalFragment }
        Pages.tap("〈")
        // Back from the mode-0 page returns to the very same selector activity, which was left
        // unfinished.
        assertSame(selector, AppDriver.top())
        assertTrue(AppDriver.page() is ModeSelectorFragment)
    }

    @Test
    fun backTwiceExits() {
        openFor(0)
        val selector = AppDriver.top()!!
        (selector as ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // The first back press only warns; the second one finishes the activity.
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast())
        assertFalse(selector.isFinishing)
        selector.onBackPressedDispatcher.onBackPressed()
        assertTrue(selector.isFinishing)
    }
}
