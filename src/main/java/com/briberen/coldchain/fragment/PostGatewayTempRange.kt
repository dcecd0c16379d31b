/*
 * Sends a POST from a coroutine through a Drake Net BodyRequest and converts the reply into the
 * reified type T. The steps are: check for cancellation, apply the defaults, run the caller's
 * block, run the global interceptor, then make a synchronous OkHttp call.
 */
package com.briberen.coldchain.fragment

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.briberen.coldchain.model.GatewayTempRangeResponse

import java.util.concurrent.CancellationException

import kotlin.reflect.jvm.javaType
import kotlin.reflect.typeOf

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend inline fun <reified T : Any> CoroutineScope.postGatewayTempRange(
    path: String,
    tag: Any? = null,
    noinline block: (BodyRequest.() -> Unit)? = null,
): T {
    coroutineContext.ensureActive()
    val request = BodyRequest().apply {
        this.path = path
        this.method = Method.POST
        this.group = coroutineContext[CoroutineExceptionHandler]
        this.tag(tag)

        // The block runs before the interceptor, so the id and body it sets are visible to the
        // interceptor.
        block?.invoke(this)
        val interceptor = NetConfig.requestInterceptor
        if (interceptor != null) interceptor.interceptor(this)
        okHttpRequest.setKType(typeOf<T>())
    }

    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    return response.runCatching {
        // The converter is looked up from the request that was sent and is given T's Java type.
        this.request.converter().onConvert<T>(typeOf<T>().javaType, this) as T
    }.getOrElse {
        // A ConvertException wraps only errors that are neither NetException nor
        // CancellationException.
        when (it) {
            is CancellationException, is NetException -> throw it
            else -> throw ConvertException(response, "An unexpected error occurred in the converter", it)
        }
    }
}
