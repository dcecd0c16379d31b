/*
 * Stand-in for XUtil's ClickUtils (com.xuexiang.xutil.common), which no registry here serves:
 * "press back twice to exit". The first press calls onRetry; a second press within the exit
 * window calls onExit; a press after the window counts as a first press again.
 */
package com.xuexiang.xutil.common

import android.os.SystemClock

object ClickUtils {

    interface OnClick2ExitListener {
        /** The first press: tell the user to press again. */
        fun onRetry()

        /** The second press within the window: exit. */
        fun onExit()
    }

    private var firstPressAt = 0L
    private var waiting = false

    @JvmStatic
    fun exitBy2Click(intervalMillis: Long, listener: OnClick2ExitListener) {
        val now = SystemClock.uptimeMillis()
        if (waiting && now - firstPressAt <= intervalMillis) {
            waiting = false
            listener.onExit()
        } else {
            waiting = true
            firstPressAt = now
            listener.onRetry()
        }
    }
}
