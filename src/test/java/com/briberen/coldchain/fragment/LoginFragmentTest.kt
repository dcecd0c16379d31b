package com.briberen.coldchain.fragment

import android.content.DialogInterface
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import backend.BackendServer
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.fragment.Pages.waitFor
import com.briberen.coldchain.activity.SplashActivity
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.model.MCAppConfig
import com.drake.net.NetConfig
import com.velviria.fastble.sim.SimulatedTags
import com.velviria.mcblelibrary.MCManager
import com.briberen.coldchain.utils.PermissionTools
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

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
        // Granted already, so the mode selector asks for nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionTools.permissions().toTypedArray())
    }

    @After
    fun tearDown() {
        server.stop()
        // Stops any scan left running and runs pending main-looper work, so nothing carries into
        // the next test.
        MCManager.getInstance().stopScan()
        AppDriver.idle()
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

        // waitFor lets real time pass as well as fake time, because the server's answer does not
        // arrive on the fake clock.
        waitFor { AppDriver.page() is ModeSelectorFragment }
        assertEquals("管理员", MCAppConfig.user?.username)
        assertEquals(1L, DBUtil.getInstance().getUser()?.userId)
    }

    @Test
    fun anEmptyFieldOrARefusedSignInStaysOnThePageWithItsMessage() {
        val page = openLogin()
        login(page, "", "123456")
        // The empty account is reported without any wait, while the wrong password below needs the
        // server's answer.
        assertTrue(dialogTexts().contains("请输入账号"))

        login(page, "admin", "wrong")
        waitFor { dialogTexts().contains("账号或密码错误") }
        assertTrue(AppDriver.page() is LoginFragment)
        assertNull(MCAppConfig.user)
        assertNull(DBUtil.getInstance().getUser())
    }

    @Test
    fun tryOpensTheTrialPageForTheTypedTagId() {
        tap(openLogin().requireView().findViewById(R.id.btn_try))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // The ID is typed in lowercase with colons and must reach the trial page as C0A1B2C3D4E9,
        // so the colons are stripped and the letters uppercased on the way.
        dialog.findViewById<EditText>(R.id.et_mac)!!.setText("c0:a1:b2:c3:d4:e9")
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()

        assertEquals("C0A1B2C3D4E9", AppDriver.fragment<TryModeFragment>().requireArguments().getString("mac"))
    }
}
