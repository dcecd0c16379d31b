/*
 * Sends a POST from inside a coroutine through the OkHttp client of a Drake Net BodyRequest, and
 * converts the reply into the reified type T. The request is set up in a fixed order: built-in
 * defaults, then the caller's block, then the global request interceptor. Because of that order,
 * the interceptor sees and can override everything the caller set.
 */
package com.briberen.coldchain.fragment

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.converter
import com.drake.net.request.setKType

import java.util.concurrent.CancellationException

import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend inline fun <reified T : Any> CoroutineScope.postReceiverBody(
    path: String,
    tag: Any? = null,
    noinline block: (BodyRequest.() -> Unit)? = null,
): T {
    // Throws CancellationException before any request is built if the calling job is already
    // cancelled.
    coroutineContext.ensureActive()
    val request = BodyRequest().apply {
        this.path = path
        this.method = Method.POST
        this.group = coroutineContext[CoroutineExceptionHandler]
        this.tag(tag)

        block?.invoke(this)
        NetConfig.requestInterceptor?.interceptor(this)
        okHttpRequest.setKType(typeOf<T>())
    }

    // execute() is OkHttp's synchronous call, so this suspend function blocks its current thread
    // until the response arrives.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    return response.runCatching {
        this.request.converter().onConvert<T>(typeOf<T>().javaType, this) as T
    }.getOrElse {
        // CancellationException and NetException propagate unchanged, and any other converter
        // failure is wrapped in a ConvertException that keeps the response.
        when (it) {
            is CancellationException, is NetException -> throw it
            else -> throw ConvertException(response, "An unexpected error occurred in the converter", it)
        }
    }
}
