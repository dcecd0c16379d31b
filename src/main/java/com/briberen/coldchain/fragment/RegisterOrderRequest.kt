/*
 * Sends a POST with a body to the given path and decodes the reply as a
 * ReceiveOrderRegisterResponse. The caller's setUp block runs after the defaults, and the global
 * interceptor runs after that. The call then goes through a blocking execute() with no dispatcher
 * switch.
 */
package com.briberen.coldchain.fragment

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.briberen.coldchain.model.ReceiveOrderRegisterResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun CoroutineScope.postRegisterOrder(url: String, tag: Any? = null, noinline setUp: (BodyRequest.() -> Unit)? = null): ReceiveOrderRegisterResponse {
    // Throws cancellation right away if the scope is already cancelled, so no request is built or
    // sent.
    coroutineContext.ensureActive()
    val request = BodyRequest().apply {
        path = url
        method = Method.POST
        group = coroutineContext[CoroutineExceptionHandler]
        tag(tag)
        // This is where a block such as RegisterOrderBodyBlock sets the request id and JSON body.
        setUp?.invoke(this)
    }
    NetConfig.requestInterceptor?.interceptor(request)
    // Tags the request with the expected type, and the converter reads that tag.
    request.okHttpRequest.setKType(typeOf<ReceiveOrderRegisterResponse>())
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter()
            .onConvert<Any>(typeOf<ReceiveOrderRegisterResponse>().javaType, response) as ReceiveOrderRegisterResponse
    } catch (e: CancellationException) {
        // Cancellation and library network errors are rethrown as they are, while other failures
        // are wrapped with the response.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
