package com.briberen.coldchain.fragment

import backend.BackendServer
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.fragment.Pages.ok
import com.drake.net.NetConfig
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.HttpURLConnection
import java.net.URL

@RunWith(RobolectricTestRunner::class)
class KFUnbindFragmentTest {
    private val server = BackendServer(0).start()

    @After
    fun stop() = server.stop()

    @Test
    fun boundWaveNumberIsUnboundAndThenUnknown() {
        NetConfig.host = server.baseUrl
        // A point bound to wave number BC001 on the server, as mode 2 registers it.
        val register = URL(server.baseUrl + "order/register/").openConnection() as HttpURLConnection
        register.requestMethod = "POST"
        register.doOutput = true
        register.outputStream.use { it.write("""{"secondnumber":"BC001","mac":"C0A1B2C3D4E1","number":"P1"}""".toByteArray()) }
        assertEquals(200, register.responseCode)

        val page = Pages.open(KFUnbindFragment::class.java)
        Pages.enter(page, "BC001")
        Pages.dialogWith("已绑定1个点位,是否解绑该波次号？").ok()
        Pages.dialogWith("BC001 解绑成功").ok()

        // The server no longer returns it.
        Pages.enter(page, "BC001")
        // The second lookup of the same number must now come back empty.
        Pages.dialogWith("未查询到相关运单").ok()

        Pages.tap("设置")
        assertTrue(AppDriver.page() is SettingFragment)
    }
}
