/*
 * Stand-in for XUI's XToastUtils (com.xuexiang.xui.utils), which no registry here serves: a
 * framework Toast on the application context, shown on the main thread. A duration other than
 * Toast.LENGTH_SHORT shows it long.
 */
package com.xuexiang.xui.utils

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.annotation.StringRes

object XToastUtils {

    private val app: Application
        get() = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Application

    @JvmStatic
    fun toast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        val show = {
            Toast.makeText(app, text ?: "", if (duration == Toast.LENGTH_SHORT) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
    }

    @JvmStatic
    fun toast(@StringRes resId: Int, duration: Int = Toast.LENGTH_SHORT) = toast(app.getString(resId), duration)
}
