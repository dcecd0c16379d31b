package com.briberen.coldchain.fragment

import android.content.DialogInterface
import android.os.Looper
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.SplashActivity
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.model.MCAppConfig
import com.drake.net.NetConfig
import com.velviria.fastble.sim.SimulatedTag
import com.velviria.fastble.sim.SimulatedTags
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** The login page as the app opens it from the splash, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class LoginFragmentTest {

    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer(0).start()
        NetConfig.host = "http://127.0.0.1:${server.port}/"
        MCAppConfig.clear()
        SimulatedTags.clear()
    }

    @After
    fun tearDown() {
        server.stop()
    }

    private fun openLogin(): LoginFragment {
        AppDriver.start(SplashActivity::class.java)
        AppDriver.idle(2_100)
        return AppDriver.fragment()
    }

    private fun login(page: LoginFragment, account: String, password: String) {
        page.requireView().findViewById<EditText>(R.id.et_account).setText(account)
        page.requireView().findViewById<EditText>(R.id.et_password).setText(password)
        tap(page.requireView().findViewById(R.id.btn_login))
    }

    private fun dialogTexts() = AppDriver.texts(ShadowDialog.getLatestDialog()?.window?.decorView)

    @Test
    fun loginWithAnAccountOfTheServerStoresTheUserAndOpensTheModeSelector() {
        login(openLogin(), "admin", "123456")

        waitUntil { AppDriver.page() is ModeSelectorFragment }
        assertEquals("管理员", MCAppConfig.user?.username)
        assertEquals(1L, DBUtil.getInstance().getUser()?.userId)
    }

    @Test
    fun anEmptyFieldOrARefusedSignInStaysOnThePageWithItsMessage() {
        val page = openLogin()
        login(page, "", "123456")
        assertTrue(dialogTexts().contains("请输入账号"))

        login(page, "admin", "wrong")
        waitUntil { dialogTexts().contains("账号或密码错误") }
        assertTrue(AppDriver.page() is LoginFragment)
        assertNull(MCAppConfig.user)
        assertNull(DBUtil.getInstance().getUser())
    }

    @Test
    fun tryModeReadsTheTypedTagStoresItAndOpensItsChart() {
        SimulatedTags.add(SimulatedTag("C0A1B2C3D4E9", "MOT-U212", 5.0, 60.0, 90, 300, doubleArrayOf(4.0, 6.0, 9.0)))
        tap(openLogin().requireView().findViewById(R.id.btn_try))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        dialog.findViewById<EditText>(R.id.et_mac)!!.setText("c0:a1:b2:c3:d4:e9")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
        val tryPage = AppDriver.fragment<TryModeFragment>()
        assertEquals("C0A1B2C3D4E9", tryPage.requireArguments().getString("mac"))

        waitUntil { tryPage.binding.saveButton.isEnabled }
        tap(tryPage.binding.saveButton)
        waitUntil { tryPage.binding.saveButton.text == tryPage.getString(R.string.go_chart) }
        waitUntil { DBUtil.getInstance().getReceiveOrders().isNotEmpty() }
        val stored = DBUtil.getInstance().getReceiveOrders().single()
        assertEquals("C0A1B2C3D4E9", stored.mac)
        assertTrue(stored.isAlarm) // 4.0 is below the page's default lower limit, 10 ℃
        assertEquals(3, DBUtil.getInstance().getTemperatures(stored.id).size)

        tap(tryPage.binding.saveButton)
        waitUntil { AppDriver.page() is ChartFragment }
        val chart = AppDriver.fragment<ChartFragment>()
        waitUntil { AppDriver.texts().any { it.contains(chart.getString(R.string.chart_detail, "9.0", "4.0", "6.3")) } }
    }
}

/** Taps [view] once the double-tap guard's window since the last tap has passed. */
fun tap(view: android.view.View) {
    AppDriver.idle(600)
    view.performClick()
}

/** Lets the main looper run (fake time) until [done], while the network and BLE threads work. */
fun waitUntil(done: () -> Boolean) {
    repeat(3000) {
        if (done()) return
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        AppDriver.idle()
        Thread.sleep(2)
    }
    fail("not reached")
}
