/*
 * Stand-in for XPage's page-opening options (com.xuexiang.xpage.core), which no registry here
 * serves: which page, its arguments, a request code for a result, the animation, whether it goes
 * on the back stack, and whether it opens in the current XPageActivity or as the first page of a
 * new activity of the given container class.
 */
package com.xuexiang.xpage.core

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.xuexiang.xpage.base.XPageActivity
import com.xuexiang.xpage.enums.CoreAnim

class PageOption(val pageClass: Class<out Fragment>) {
    var requestCode = 0
        private set
    var bundle: Bundle? = null
        private set
    var anim = CoreAnim.slide
        private set
    var addToBackStack = true
        private set
    var newActivity = false
        private set
    private var containActivityClazz: Class<out Activity> = XPageActivity::class.java

    fun setRequestCode(requestCode: Int) = apply { this.requestCode = requestCode }
    fun setBundle(bundle: Bundle?) = apply { this.bundle = bundle }
    /** Adds all the given arguments to the page's own. */
    fun putAll(bundle: Bundle) = apply { (this.bundle ?: Bundle().also { this.bundle = it }).putAll(bundle) }
    fun setAnim(anim: CoreAnim?) = apply { this.anim = anim ?: CoreAnim.slide }
    fun setAddToBackStack(addToBackStack: Boolean) = apply { this.addToBackStack = addToBackStack }
    fun setNewActivity(newActivity: Boolean) = apply { this.newActivity = newActivity }
    fun setContainActivityClazz(clazz: Class<out Activity>) = apply { containActivityClazz = clazz }

    /** Opens the page from a page; a request code makes [from] receive the page's result. */
    fun open(from: Fragment): Fragment? {
        val activity = from.requireActivity()
        if (!newActivity && activity is XPageActivity) return activity.openPage(this, from)
        from.startActivity(newActivityIntent(activity))
        animate(activity)
        return null
    }

    fun open(activity: Activity): Fragment? {
        if (!newActivity && activity is XPageActivity) return activity.openPage(this, null)
        activity.startActivity(newActivityIntent(activity))
        animate(activity)
        return null
    }

    private fun newActivityIntent(context: Context): Intent =
        Intent(context, containActivityClazz)
            .putExtra(XPageActivity.KEY_PAGE_CLASS, pageClass.name)
            .putExtra(XPageActivity.KEY_PAGE_ARGS, bundle ?: Bundle())

    @Suppress("DEPRECATION")
    private fun animate(activity: Activity) {
        if (anim != CoreAnim.none) activity.overridePendingTransition(anim.enter, anim.exit)
    }
}
