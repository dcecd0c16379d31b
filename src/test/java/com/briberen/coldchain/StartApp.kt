package com.briberen.coldchain

import backend.BackendServer
import com.briberen.coldchain.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command (README): the backend stand-in on the manifest's port, then the app from its
 * launcher activity in Robolectric; after the 2 s splash it prints the screen shown and its texts,
 * and writes a screenshot to target/start-screen.png. Not a test: surefire runs it only by name.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val server = BackendServer(18080).start()
        try {
            AppDriver.start(SplashActivity::class.java)
            AppDriver.idle(2_100)
            println("Screen: ${AppDriver.top()?.javaClass?.name} / ${AppDriver.page()?.javaClass?.name}")
            AppDriver.texts().forEach { println("  $it") }
            AppDriver.screenshot(File("target/start-screen.png"))
            println("Screenshot: target/start-screen.png")
        } finally {
            server.stop()
        }
    }
}
