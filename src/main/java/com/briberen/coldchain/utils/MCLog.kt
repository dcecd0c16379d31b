package com.briberen.coldchain.utils

import android.util.Log

/**
 * The app's log: debug and error lines through android.util.Log.
 */
object MCLog {
    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
