package com.briberen.coldchain.fragment

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.briberen.coldchain.AppDriver
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.MainActivity
import com.velviria.fastble.sim.SimulatedTag
import com.velviria.fastble.sim.SimulatedTags
import com.xuexiang.xpage.base.XPageActivity
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowDialog

/** Steps the page tests share: open a page as PageUtil does, wait, read and answer dialogs. */
object Pages {

    /**
     * Opens [cls] as the first page of a new MainActivity, as PageUtil's newActivity does; the
     * activities it asks for are left to the test (a permission request has no class to start).
     */
    fun <T : Fragment> open(cls: Class<T>): T {
        val app = RuntimeEnvironment.getApplication()
        val intent = Intent(app, MainActivity::class.java).putExtra(XPageActivity.KEY_PAGE_CLASS, cls.name)
        AppDriver.activities.clear()
        AppDriver.activities += Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        return cls.cast(AppDriver.page())
    }

    /** Taps the visible view of the top screen showing exactly [text]. */
    fun tap(text: String, root: View = AppDriver.top()!!.window.decorView) {
        fun find(v: View): View? = when {
            v.visibility != View.VISIBLE -> null
            v is TextView && v.text.toString() == text -> v
            v is ViewGroup -> (0 until v.childCount).firstNotNullOfOrNull { find(v.getChildAt(it)) }
            else -> null
        }
        find(root)!!.performClick()
        AppDriver.idle()
    }

    /** Types [text] into the page's id field and taps its next button. */
    fun enter(page: Fragment, text: String) {
        page.requireView().findViewById<TextView>(R.id.et_mac).text = text
        page.requireView().findViewById<View>(R.id.nextButton).performClick()
    }

    /** Only these tags are in range, each with a 5 min interval. */
    fun tagsInRange(vararg ids: String): List<SimulatedTag> {
        SimulatedTags.clear()
        return ids.map { SimulatedTag(it, "MOT-U202-3", 4.5, 0.0, 90, 300, DoubleArray(0)).also(SimulatedTags::add) }
    }

    /** Lets fake time pass, and real time for worker threads and the server, until [done]. */
    fun waitFor(done: () -> Boolean) {
        repeat(2000) {
            if (done()) return
            AppDriver.idle(100)
            Thread.sleep(5)
        }
        fail("timed out")
    }

    fun dialog(): MaterialDialog? = ShadowDialog.getLatestDialog() as? MaterialDialog

    fun MaterialDialog.texts(): List<String> = AppDriver.texts(window!!.decorView)

    /** Waits for a shown dialog holding [text] and returns it. */
    fun dialogWith(text: String): MaterialDialog {
        waitFor { dialog()?.let { it.isShowing && it.texts().any { t -> text in t } } == true }
        return dialog()!!
    }

    fun MaterialDialog.pick(index: Int) {
        fun find(v: View): ListView? = v as? ListView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it)) } }
        find(window!!.decorView)!!.performItemClick(null, index, index.toLong())
    }

    fun MaterialDialog.ok() {
        getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        AppDriver.idle()
    }
}
