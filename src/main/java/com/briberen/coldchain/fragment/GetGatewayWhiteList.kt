/*
 * Sends a GET from a coroutine through a Drake Net UrlRequest and converts the reply into the
 * reified type T. The caller's block runs after the defaults, and the global interceptor runs
 * last.
 */
package com.briberen.coldchain.fragment

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.briberen.coldchain.model.GatewayWhiteListResponse

import java.util.concurrent.CancellationException

import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend inline fun <reified T : Any> CoroutineScope.getGatewayWhiteList(
    path: String,
    tag: Any? = null,
    noinline block: (UrlRequest.() -> Unit)? = null,
): T {
    coroutineContext.ensureActive()
    val request = UrlRequest().apply {
        this.path = path
        this.method = Method.GET
        // The group is the context's CoroutineExceptionHandler, or null when the context has none.
        this.group = coroutineContext[CoroutineExceptionHandler]
        this.tag(tag)

        block?.invoke(this)
        val interceptor = NetConfig.requestInterceptor
        if (interceptor != null) interceptor.interceptor(this)
        // Records T's KType on the OkHttp request after the block and the interceptor have run.
        okHttpRequest.setKType(typeOf<T>())
    }

    // This call blocks the thread until the response is in.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    return response.runCatching {
        this.request.converter().onConvert<T>(typeOf<T>().javaType, this) as T
    }.getOrElse {
        // Net and cancellation errors are rethrown as they are, and any other conversion error
        // becomes a ConvertException.
        when (it) {
            is CancellationException, is NetException -> throw it
            else -> throw ConvertException(response, "An unexpected error occurred in the converter", it)
        }
    }
}
