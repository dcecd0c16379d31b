/*
 * Thin wrappers that pass debug and error messages to Android's Log.
 */
package com.velviria.mcblelibrary.utils

import android.util.Log

/**
 * 日志
 */
object MCLog {

    fun d(tag: String, msg: String) {
        Log.d(tag, msg)
    }

    fun e(tag: String, msg: String) {
        Log.e(tag, msg)
    }
}
