/*
 * Stand-in for XUtil's ToastUtils (com.xuexiang.xutil.tip): a framework Toast on the application
 * context, shown on the main thread. A duration other than Toast.LENGTH_SHORT shows it long.
 */
package com.xuexiang.xutil.tip

import android.app.Application
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {

    @JvmStatic
    fun toast(text: CharSequence?, duration: Int = Toast.LENGTH_SHORT) {
        val app = Class.forName("android.app.ActivityThread").getMethod("currentApplication")
            .invoke(null) as Application
        val show = {
            Toast.makeText(app, text ?: "", if (duration == Toast.LENGTH_SHORT) Toast.LENGTH_SHORT else Toast.LENGTH_LONG).show()
        }
        if (Looper.myLooper() == Looper.getMainLooper()) show() else Handler(Looper.getMainLooper()).post(show)
    }
}
