/*
 * Sends a PUT request inside a coroutine and converts the reply into an OrderUpdateResponse. The
 * request gets its path, method, exception-handler group and tag, then the caller's block, then
 * the global interceptor, so the interceptor sees the block's settings.
 */
package com.briberen.coldchain.fragment

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.briberen.coldchain.model.OrderUpdateResponse
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
suspend fun CoroutineScope.putReceiveOrder(
    path: String,
    tag: Any? = null,
    block: (BodyRequest.() -> Unit)? = null,
): OrderUpdateResponse {
    // Throws at once if the scope is already cancelled, before any network work starts.
    ensureActive()
    val request = BodyRequest().apply {
        setPath(path)
        method = Method.PUT
        setGroup(this@putReceiveOrder.coroutineContext[CoroutineExceptionHandler])
        tag(tag)
        block?.invoke(this)
    }
    NetConfig.requestInterceptor?.interceptor(request)
    request.okHttpRequest.setKType(typeOf<OrderUpdateResponse>())
    // OkHttp's execute blocks the current thread until the server replies, so this must not run on
    // the main thread.
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter()
            .onConvert<Any>(typeOf<OrderUpdateResponse>().javaType, response) as OrderUpdateResponse
    } catch (e: CancellationException) {
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
