/*
 * Checks how SenderAddOrderFragment hands a point number back. An OpenerFragment is hosted as the
 * first page of MainActivity and opens the point page through PageUtil with request code 1002.
 * Saving with an empty field must show an alert, deliver no result and keep the point page open.
 * Saving "P-001" must close the page and deliver request code 1002, result code 1001 and an
 * OrderModel under ORDER_INFO_RESULT to the opener. The main looper only moves when idle is
 * called.
 */
package com.briberen.coldchain.fragment

import android.content.Intent
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.MainActivity
import com.briberen.coldchain.model.OrderModel
import com.briberen.coldchain.utils.PageUtil
import com.xuexiang.xpage.base.XPageActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class SenderAddOrderFragmentTest {

    /** The page that opens the point page with a request code and keeps what comes back. */
    class OpenerFragment : BaseFragment() {
        /**
         * Stays null until a result arrives; then it holds the last one.
         */
        var result: Triple<Int, Int, Intent?>? = null
        override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View =
            View(inflater.context)

        override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
            result = Triple(requestCode, resultCode, data)
        }
    }

    /**
     * The main looper's clock is moved ahead by the given number of seconds; with 0, only tasks
     * that are already due run.
     */
    private fun idle(seconds: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun pointNumberGoesBackToTheAskingPageAndAnEmptyOneIsRefused() {
        val intent = Intent().putExtra(XPageActivity.KEY_PAGE_CLASS, OpenerFragment::class.java.name)
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        val opener = activity.currentPage as OpenerFragment
        PageUtil.create(SenderAddOrderFragment::class.java, 1002).open(opener)
        idle()
        val page = activity.currentPage as SenderAddOrderFragment
        val save = page.requireView().findViewById<View>(R.id.btn_save)
        val number = page.requireView().findViewById<TextView>(R.id.et_order)

        // Focus is cleared so that the tap below reaches the save button rather than ending the
        // field's edit.
        number.clearFocus()
        save.performClick()
        assertEquals("点位信息不能为空", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).message)
        assertNull(opener.result)
        assertSame(page, activity.currentPage)

        ShadowAlertDialog.getLatestAlertDialog().dismiss()
        number.text = "P-001"
        number.clearFocus()
        // Two seconds pass after the first tap, so the second tap is not rejected as a fast double
        // click.
        idle(2)
        save.performClick()
        idle()
        // The !! fails the test if no result reached the opener.
        val (requestCode, resultCode, data) = opener.result!!
        assertEquals(1002, requestCode)
        assertEquals(1001, resultCode)
        assertEquals("P-001", data!!.getParcelableExtra<OrderModel>("ORDER_INFO_RESULT")!!.number)
        assertSame(opener, activity.currentPage)
    }
}
