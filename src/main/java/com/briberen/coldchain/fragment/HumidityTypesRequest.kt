/*
 * Sends a GET to the given path and decodes the reply as a ResponseBodyModel holding a list of
 * HumidityTypeModel. The request takes its defaults first, then the caller's setUp block, then the
 * global interceptor, and runs through a synchronous execute() on the current thread.
 */
package com.briberen.coldchain.fragment

import com.drake.net.NetConfig
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.briberen.coldchain.model.HumidityTypeModel
import com.briberen.coldchain.model.ResponseBodyModel
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

@OptIn(ExperimentalStdlibApi::class)
internal suspend inline fun CoroutineScope.getHumidityTypes(url: String, tag: Any? = null, noinline setUp: (UrlRequest.() -> Unit)? = null): ResponseBodyModel<List<HumidityTypeModel>> {
    // Throws cancellation before any request is built if the scope's job is no longer active.
    coroutineContext.ensureActive()
    val request = UrlRequest().apply {
        path = url
        method = Method.GET
        group = coroutineContext[CoroutineExceptionHandler]
        tag(tag)
        // Runs after the defaults, so the caller's block can override path, method or tag.
        setUp?.invoke(this)
    }
    NetConfig.requestInterceptor?.interceptor(request)
    // Stores the target type on the OkHttp request so the converter can read it.
    request.okHttpRequest.setKType(typeOf<ResponseBodyModel<List<HumidityTypeModel>>>())
    val response = request.okHttpClient.newCall(request.buildRequest()).execute()
    try {
        return response.request.converter()
            .onConvert<Any>(typeOf<ResponseBodyModel<List<HumidityTypeModel>>>().javaType, response) as ResponseBodyModel<List<HumidityTypeModel>>
    } catch (e: CancellationException) {
        // Cancellation and NetException pass through unchanged, while any other converter failure
        // becomes a ConvertException that carries the response.
        throw e
    } catch (e: NetException) {
        throw e
    } catch (e: Throwable) {
        throw ConvertException(response, "An unexpected error occurred in the converter", e)
    }
}
