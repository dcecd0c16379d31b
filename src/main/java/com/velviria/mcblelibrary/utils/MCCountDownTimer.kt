package com.velviria.mcblelibrary.utils

import android.os.Handler
import android.os.Looper

/**
 * 倒计时: runs the action set with [setOnFinish] on the main looper [millisInFuture] ms after
 * [start]; [reset] cancels it, and start after reset begins the full count again.
 */
class MCCountDownTimer(val millisInFuture: Long, val countDownInterval: Long) {

    private val handler = Handler(Looper.getMainLooper())

    private var onFinish: (() -> Unit)? = null

    private val finishRunnable = Runnable { onFinish?.invoke() }

    fun setOnFinish(action: () -> Unit) {
        onFinish = action
    }

    fun start() {
        handler.removeCallbacks(finishRunnable)
        handler.postDelayed(finishRunnable, millisInFuture)
    }

    fun reset() {
        handler.removeCallbacks(finishRunnable)
    }
}
