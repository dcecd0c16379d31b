/*
 * Tests the binding page against a local BackendServer and one simulated tag. The companion holds
 * helpers that the other test classes import: root, text, latestDialog, dialogText, click,
 * viewWithText, until and post. setUp resets the server and the tags, then starts MainActivity at
 * SenderAddPackageFragment. The tests fill the wave field (view tag "trayNumber"), add tags
 * through the first et_mac field and its confirm dialog, add a point on SenderAddOrderFragment,
 * and save. Every helper that reads the screen needs AppDriver to have started an activity first.
 */
package com.briberen.coldchain.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.TextView
import backend.BackendServer
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.MainActivity
import com.briberen.coldchain.utils.MCUtils
import com.drake.net.NetConfig
import com.velviria.fastble.sim.SimulatedTag
import com.velviria.fastble.sim.SimulatedTags
import com.xuexiang.xpage.base.XPageActivity
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import java.net.HttpURLConnection
import java.net.URL

/** Mode 2 "bind": a wave number, a tag and a point go to the backend as one order. */
@RunWith(RobolectricTestRunner::class)
class SenderAddPackageFragmentTest {
    /**
     * A new server per test, so the orders queried in one test come only from that test.
     */
    private lateinit var server: BackendServer

    @Before
    fun setUp() {
        server = BackendServer(0).start()
        NetConfig.host = server.baseUrl
        SimulatedTags.clear()
        // TAG_ID is present from the start; OTHER_ID is added only by the test that needs it.
        SimulatedTags.add(SimulatedTag(TAG_ID, "MOT-U202-3", 4.6, 0.0, 92, 300, DoubleArray(0)))
        // MCUtils keeps its last tap across tests while the clock starts again: let the window pass
        MCUtils.isFastDoubleClick()
        AppDriver.idle(1000)
        // as ModeSelectorFragment opens mode 2: the first page of a new MainActivity
        AppDriver.start(MainActivity::class.java,
            Intent().putExtra(XPageActivity.KEY_PAGE_CLASS, SenderAddPackageFragment::class.java.name))
    }

    @After
    fun tearDown() = server.stop()

    @Test
    fun bindsWaveNumberTagAndPoint() {
        root().findViewWithTag<EditText>("trayNumber").setText("W100")
        SimulatedTags.add(SimulatedTag(OTHER_ID, "MOT-U202-3", 5.0, 0.0, 90, 300, DoubleArray(0)))
        // OTHER_ID goes in first; the assertions after saving show that only the tag entered last
        // is bound.
        addTag(OTHER_ID)
        addTag() // corrects the tag field
        addPoint("P1")
        assertTrue(AppDriver.texts().contains("点位信息: P1"))
        click(root().findViewById(R.id.saveButton))
        until { dialogText().contains("绑定成功!") }

        // Asks the backend directly for the orders of wave W100, outside the app.
        val reply = post("order/get/orders/", """{"secondnumber":"W100","platform":1}""")
        assertTrue(reply, reply.contains("\"mac\":\"$TAG_ID\"") && reply.contains("\"number\":\"P1\""))
        assertTrue(reply, !reply.contains(OTHER_ID))
        // OK on the tip clears the form for the next package
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE))
        assertEquals("", root().findViewWithTag<EditText>("trayNumber").text.toString())
    }

    @Test
    fun saveAsksForPointTagAndWaveNumberInTurn() {
        // Each save reports only the first missing item: the point, then the tag, then the wave
        // number.
        click(root().findViewById(R.id.saveButton))
        assertTrue(dialogText().contains(text(R.string.order_list_not_empty)))
        addPoint("P1")
        click(root().findViewById(R.id.saveButton))
        assertTrue(dialogText().contains(text(R.string.tag_list_not_empty)))
        addTag()
        click(root().findViewById(R.id.saveButton))
        assertTrue(dialogText().contains("波次号不能为空"))
    }

    @Test
    fun aTagIsAddedOnce() {
        addTag()
        // Only the first child of container_tag is used for entering tags.
        val field = root().findViewById<ViewGroup>(R.id.container_tag).getChildAt(0).findViewById<EditText>(R.id.et_mac)
        // A second Done for the tag that is already listed brings up the repeat message and
        // empties the field.
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        until { dialogText().contains(text(R.string.add_repeat)) }
        assertEquals("", field.text.toString())
    }

    @Test
    fun aPointIsDeletedFromItsPage() {
        addPoint("P1")
        // The add button is hidden while a point is set and shown again once it is deleted.
        assertEquals(View.GONE, root().findViewById<View>(R.id.btn_add_order).visibility)
        // The point row is found by a view tag equal to its number, searched in the whole window.
        click(AppDriver.top()!!.window.decorView.findViewWithTag<View>("P1"))
        assertTrue(AppDriver.page() is SenderAddOrderFragment)
        click(viewWithText(text(R.string.delete)))
        assertTrue(AppDriver.page() is SenderAddPackageFragment)
        assertTrue(AppDriver.texts().none { it.startsWith("点位信息") })
        assertEquals(View.VISIBLE, root().findViewById<View>(R.id.btn_add_order).visibility)
    }

    private fun addTag(id: String = TAG_ID) {
        val field = root().findViewById<ViewGroup>(R.id.container_tag).getChildAt(0).findViewById<EditText>(R.id.et_mac)
        // The id is typed in lower case, while the wait below looks for the upper-case id, so the
        // dialog shows it upper-cased.
        field.setText(id.lowercase())
        field.onEditorAction(EditorInfo.IME_ACTION_DONE)
        // The confirm dialog appears only once the tag has been found.
        until { dialogText().contains(id) }
        click(latestDialog().getButton(DialogInterface.BUTTON_POSITIVE))
    }

    private fun addPoint(number: String) {
        click(root().findViewById(R.id.btn_add_order))
        assertTrue(AppDriver.page() is SenderAddOrderFragment)
        saveOrder(number)
        assertTrue(AppDriver.page() is SenderAddPackageFragment)
    }

    private fun saveOrder(number: String) {
        // The view is taken before the taps, because after a save AppDriver.page() is the package
        // page again.
        val page = (AppDriver.page() as SenderAddOrderFragment).requireView()
        page.findViewById<EditText>(R.id.et_order).setText(number)
        // a focused field takes the first tap as its Done
        repeat(2) { if (AppDriver.page() is SenderAddOrderFragment) click(page.findViewById(R.id.btn_save)) }
    }

    companion object {
        const val TAG_ID = "C0A1B2C3D4E1"
        const val OTHER_ID = "C0A1B2C3D4E2"

        /**
         * The cast fails if the current page is not an androidx Fragment.
         */
        fun root(): View = (AppDriver.page() as androidx.fragment.app.Fragment).requireView()
        /**
         * Resolved through the top activity, so the strings follow that activity's resources.
         */
        fun text(id: Int): String = AppDriver.top()!!.getString(id)
        /**
         * The cast fails if the latest dialog is of another type, such as a picker.
         */
        fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog
        /**
         * Returns an empty string when there is no dialog or it is closed. Otherwise it returns
         * all the dialog's texts joined by newlines, so a contains check matches text in any of
         * its views.
         */
        fun dialogText(): String = ShadowDialog.getLatestDialog()
            ?.takeIf { it.isShowing }?.let { AppDriver.texts(it.window!!.decorView).joinToString("\n") } ?: ""

        /** Taps a view, then lets time pass beyond the fast double-click window. */
        fun click(view: View) {
            view.performClick()
            AppDriver.idle(1000)
        }

        fun viewWithText(text: String): View {
            // Depth-first search for the first shown TextView whose text matches exactly; the !!
            // below fails when none matches.
            fun find(v: View): View? = if (v is TextView && v.text.toString() == text && v.isShown) v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
            return find(AppDriver.top()!!.window.decorView)!!
        }

        /** Runs the main looper (fake time) until [done]; network and BLE work goes on meanwhile. */
        fun until(done: () -> Boolean) {
            // At most 1500 rounds: 100 ms of looper time and a 5 ms real sleep each, so up to 150
            // s of looper time. The sleeps give background threads real time to answer.
            repeat(1500) {
                if (done()) return
                AppDriver.idle(100)
                Thread.sleep(5)
            }
            throw AssertionError("timed out")
        }

        fun post(path: String, json: String): String {
            // A plain HTTP POST straight to the backend. The reply body is read whole; an error
            // status makes HttpURLConnection throw on inputStream.
            val http = URL(NetConfig.host + path).openConnection() as HttpURLConnection
            http.requestMethod = "POST"
            http.doOutput = true
            http.setRequestProperty("Content-Type", "application/json")
            http.outputStream.use { it.write(json.toByteArray()) }
            return http.inputStream.bufferedReader().readText()
        }
    }
}
