package com.briberen.coldchain.utils

import android.app.Activity
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.briberen.coldchain.activity.MainActivity
import com.xuexiang.xpage.core.PageOption
import com.xuexiang.xpage.enums.CoreAnim

/**
 * Opens the app's pages with XPage. A page opens in the current activity (on the back stack
 * unless addToBackStack is false), or, with newActivity, as the first page of a new MainActivity.
 * No anim given means the default slide; isAnim = false means none.
 */
object PageUtil {

    fun open(
        activity: Activity,
        cls: Class<out Fragment>,
        requestCode: Int = 0,
        bundle: Bundle? = null,
        anim: CoreAnim? = null,
        addToBackStack: Boolean = true,
        newActivity: Boolean = false
    ): Fragment? = option(cls, requestCode, bundle, anim, addToBackStack, newActivity).open(activity)

    fun open(
        fragment: Fragment,
        cls: Class<out Fragment>,
        requestCode: Int = 0,
        bundle: Bundle? = null,
        anim: CoreAnim? = null,
        addToBackStack: Boolean = true,
        newActivity: Boolean = false,
        isAnim: Boolean = true
    ): Fragment? = option(cls, requestCode, bundle, if (isAnim) anim else CoreAnim.none, addToBackStack, newActivity).open(fragment)

    /** Opens the page in a new activity, e.g. a new root page (isLeft: slides in from the left). */
    fun open(fragment: Fragment, cls: Class<out Fragment>, isLeft: Boolean, isAnim: Boolean = true): Fragment? =
        option(cls, 0, null, if (isAnim && isLeft) CoreAnim.slide else if (isAnim) CoreAnim.fade else CoreAnim.none, false, true)
            .open(fragment)

    fun open(fragment: Fragment, cls: Class<out Fragment>, isNewActivity: Boolean): Fragment? =
        open(fragment, cls, newActivity = isNewActivity)

    /** A page to open later with its arguments; its result goes to the opener under requestCode. */
    fun create(cls: Class<out Fragment>, requestCode: Int): PageOption =
        option(cls, requestCode, Bundle(), null, true, false)

    private fun option(
        cls: Class<out Fragment>, requestCode: Int, bundle: Bundle?, anim: CoreAnim?,
        addToBackStack: Boolean, newActivity: Boolean
    ) = PageOption(cls)
        .setRequestCode(requestCode)
        .setBundle(bundle)
        .setAnim(anim)
        .setAddToBackStack(addToBackStack)
        .setNewActivity(newActivity)
        .setContainActivityClazz(MainActivity::class.java)
}
