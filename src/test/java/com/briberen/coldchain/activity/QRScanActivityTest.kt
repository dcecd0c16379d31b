/*
 * Checks the QR path of the single-tag interval page. Tapping the scan icon must ask for
 * QRScanActivity for a result, and the scanner must stay open. A scanned ID returned under
 * SCAN_QR_RESULT must then open that tag's interval dialog.
 */
package com.briberen.coldchain.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.fragment.KFIntervalQRFragment
import com.briberen.coldchain.fragment.Pages
import com.briberen.coldchain.utils.PermissionTools
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class QRScanActivityTest {

    @Test
    fun scanIconOpensTheScannerAndTheScannedIdIsLookedUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*PermissionTools.permissions().toTypedArray())
        Pages.tagsInRange("C0A1B2C3D4E2")
        val page = Pages.open(KFIntervalQRFragment::class.java)
        AppDriver.idle(11_000)
        page.requireView().findViewById<View>(R.id.iv_scan).performClick()
        val host = shadowOf(AppDriver.top()!!)
        val asked = host.nextStartedActivityForResult
        assertEquals(QRScanActivity::class.java.name, asked.intent.component!!.className)

        // Robolectric only records the request, so the scanner is built by hand from the recorded
        // intent.
        val scanner = Robolectric.buildActivity(QRScanActivity::class.java, asked.intent).setup().get()
        AppDriver.idle(2_000)
        assertFalse(scanner.isFinishing)

        // The result reaches the host as the scanner would return it, with the ID under
        // SCAN_QR_RESULT.
        host.receiveResult(asked.intent, Activity.RESULT_OK, Intent().putExtra("SCAN_QR_RESULT", "C0A1B2C3D4E2"))
        Pages.dialogWith("单个设置间隔:C0A1B2C3D4E2")
    }
}
