/*
 * Stand-in for XPage's XPageActivity (com.xuexiang.xpage.base), which no registry here serves: an
 * AppCompatActivity that hosts pages (XPageFragments) in its content view. Started with a page
 * class in its intent (see PageOption), it shows that page first. A page opened on top hides the
 * one below and, when kept on the back stack, shows it again when it closes; back goes to the
 * top page first (XPageFragment.onKeyDown), then closes it, and the activity with its last page.
 */
package com.xuexiang.xpage.base

import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.dylanc.longan.ActivityStack
import com.xuexiang.xpage.core.PageOption
import com.xuexiang.xpage.enums.CoreAnim
import java.util.UUID

open class XPageActivity : AppCompatActivity() {

    private val backCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            val page = currentPage
            if (page == null) {
                finish()
            } else if (!page.onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))) {
                page.popToBack()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The activity helpers (Longan stand-in) keep the stack of live activities.
        ActivityStack.track(this)
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, backCallback)
        val pageClass = intent?.getStringExtra(KEY_PAGE_CLASS)
        if (savedInstanceState == null && pageClass != null) {
            @Suppress("UNCHECKED_CAST")
            val option = PageOption(classLoader.loadClass(pageClass) as Class<out Fragment>)
                .setBundle(intent.getBundleExtra(KEY_PAGE_ARGS))
                .setAnim(CoreAnim.none)
                .setAddToBackStack(false)
            openPage(option, null)
        }
    }

    /** The page on top: the last added page that is not hidden. */
    val currentPage: XPageFragment?
        get() = supportFragmentManager.fragments.lastOrNull { it is XPageFragment && !it.isHidden && !it.isRemoving } as XPageFragment?

    /** Opens a page in this activity; with a request code, [from] receives its result. */
    fun openPage(option: PageOption, from: Fragment?): Fragment {
        val fm = supportFragmentManager
        val page = fm.fragmentFactory.instantiate(classLoader, option.pageClass.name)
        page.arguments = Bundle(option.bundle ?: Bundle()).apply {
            if (option.requestCode != 0 && from != null) {
                putInt(KEY_REQUEST_CODE, option.requestCode)
                putString(KEY_REQUESTER, from.tag)
            }
        }
        val tag = option.pageClass.simpleName + ":" + UUID.randomUUID()
        val current = currentPage
        val tx = fm.beginTransaction().setReorderingAllowed(true)
        tx.setCustomAnimations(option.anim.enter, option.anim.exit, option.anim.popEnter, option.anim.popExit)
        if (current != null) {
            if (option.addToBackStack) tx.hide(current) else tx.remove(current)
        }
        tx.add(android.R.id.content, page, tag)
        if (current != null && option.addToBackStack) tx.addToBackStack(tag)
        tx.commit()
        return page
    }

    /**
     * Closes a page: hands its result to the page that asked for it, then pops it (with what it
     * hid coming back), or finishes the activity when it is the first page.
     */
    fun popPage(page: XPageFragment) {
        val args = page.arguments
        val requestCode = args?.getInt(KEY_REQUEST_CODE) ?: 0
        if (requestCode != 0) {
            val requester = supportFragmentManager.findFragmentByTag(args?.getString(KEY_REQUESTER))
            (requester as? XPageFragment)?.onFragmentResult(requestCode, page.resultCode, page.resultData)
        }
        val fm = supportFragmentManager
        val onStack = (0 until fm.backStackEntryCount).any { fm.getBackStackEntryAt(it).name == page.tag }
        if (onStack) {
            fm.popBackStack(page.tag, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        } else {
            finish()
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back reaches the page through the back callback; other keys go to the top page first.
        if (keyCode != KeyEvent.KEYCODE_BACK && currentPage?.onKeyDown(keyCode, event) == true) return true
        return super.onKeyDown(keyCode, event)
    }

    /** Releases the page host: back is no longer routed to this activity's pages. */
    fun unInit() {
        backCallback.remove()
    }

    companion object {
        const val KEY_PAGE_CLASS = "xpage.page_class"
        const val KEY_PAGE_ARGS = "xpage.page_args"
        const val KEY_REQUEST_CODE = "xpage.request_code"
        const val KEY_REQUESTER = "xpage.requester"
    }
}
