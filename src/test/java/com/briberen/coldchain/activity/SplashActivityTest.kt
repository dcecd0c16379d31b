/*
 * Checks the splash screen. It shows only the app name and stays up for at least 1.9 s. By 2.1 s
 * it has finished and opened the login page, or the mode selector once a user is set in
 * MCAppConfig.
 */
package com.briberen.coldchain.activity

import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.database.User
import com.briberen.coldchain.fragment.LoginFragment
import com.briberen.coldchain.fragment.ModeSelectorFragment
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.utils.PermissionTools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SplashActivityTest {

    @Test
    fun afterTwoSecondsTheLoginOrForAStoredUserTheModeSelectorOpens() {
        MCAppConfig.clear()
        // Granted already, so the mode selector asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionTools.permissions().toTypedArray())
        val splash = AppDriver.start(SplashActivity::class.java)
        assertEquals(listOf(splash.getString(R.string.app_name)), AppDriver.texts())
        // The splash must still be on top after 1.9 s and be finishing after 2.1 s, so the switch
        // falls between the two.
        AppDriver.idle(1_900)
        assertTrue(AppDriver.page() === splash)
        AppDriver.idle(200)
        assertTrue(splash.isFinishing)
        assertTrue(AppDriver.page() is LoginFragment)

        // With a user set, the same start must skip the login and go straight to the mode
        // selector.
        MCAppConfig.init(User(7L, "kf01"))
        AppDriver.start(SplashActivity::class.java)
        AppDriver.idle(2_100)
        assertTrue(AppDriver.page() is ModeSelectorFragment)
    }
}
