/*
 * Stand-in for Drake Net's coroutine helpers (com.drake.net.utils): scopeDialog runs a block on
 * the main thread while a dialog shows, cancels it when the dialog goes away or the fragment
 * is destroyed, dismisses the dialog at the end and toasts a failure; runMain, withIO, withMain.
 */
package com.drake.net.utils

import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import com.drake.net.exception.ConvertException
import com.drake.net.exception.ResponseException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.IOException

/**
 * With no dialog given, this stub shows none and the block runs without one, whereas Drake Net
 * then shows the loading dialog built by its global dialog factory.
 */
fun Fragment.scopeDialog(
    dialog: Dialog? = null,
    cancelable: Boolean = true,
    block: suspend CoroutineScope.() -> Unit
): Job {
    val fragment = this
    val handler = CoroutineExceptionHandler { _, e ->
        Log.e("Net", "request failed", e)
        val ctx = fragment.context ?: return@CoroutineExceptionHandler
        val text = when (e) {
            is ConvertException -> "数据解析错误"
            is ResponseException -> "请求失败: ${e.message}"
            is IOException -> "网络连接失败"
            else -> e.message ?: e.toString()
        }
        Toast.makeText(ctx, text, Toast.LENGTH_SHORT).show()
    }
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main.immediate + handler)
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) scope.cancel()
    }
    lifecycle.addObserver(observer)
    dialog?.setCancelable(cancelable)
    dialog?.setOnDismissListener { scope.cancel() }
    dialog?.show()
    val job = scope.launch(block = block)
    job.invokeOnCompletion {
        runMain {
            lifecycle.removeObserver(observer)
            dialog?.dismiss()
        }
    }
    return job
}

fun runMain(block: () -> Unit) {
    if (Looper.myLooper() == Looper.getMainLooper()) block() else Handler(Looper.getMainLooper()).post(block)
}

suspend fun <T> withIO(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.IO, block)

suspend fun <T> withMain(block: suspend CoroutineScope.() -> T): T = withContext(Dispatchers.Main, block)
