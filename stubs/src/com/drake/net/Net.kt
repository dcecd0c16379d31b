/*
 * Stand-in for Drake Net's `Net` object and its request starters (com.drake.net, not served by any
 * registry here): Get/Post/Put run a request on OkHttp in the IO dispatcher, decode the reply with
 * the request's converter, and register it by id so that Net.cancelId can cancel it.
 */
package com.drake.net

import com.drake.net.request.BaseRequest
import com.drake.net.request.BodyRequest
import com.drake.net.request.Method
import com.drake.net.request.UrlRequest
import com.drake.net.request.converter
import com.drake.net.request.setKType
import com.drake.net.exception.ConvertException
import com.drake.net.exception.NetException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.ensureActive
import java.util.concurrent.CancellationException
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.coroutines.coroutineContext
import kotlin.reflect.KType
import kotlin.reflect.javaType
import kotlin.reflect.typeOf

object Net {

    private class Running(val request: BaseRequest, val call: okhttp3.Call, val job: Job?)

    private val running = CopyOnWriteArrayList<Running>()

    /** Cancels every running request whose id equals [id]; true when one was found. */
    fun cancelId(id: Any?): Boolean {
        if (id == null) return false
        var found = false
        running.filter { it.request.id == id }.forEach {
            found = true
            it.call.cancel()
            it.job?.cancel()
            running.remove(it)
        }
        return found
    }

    /** Runs [request] on the calling thread and decodes the reply into the type [type]. */
    @PublishedApi
    @OptIn(ExperimentalStdlibApi::class)
    internal suspend fun <T> execute(request: BaseRequest, type: KType): T {
        coroutineContext.ensureActive()
        NetConfig.requestInterceptor?.interceptor(request)
        request.okHttpRequest.setKType(type)
        val call = request.okHttpClient.newCall(request.buildRequest())
        val entry = Running(request, call, coroutineContext[Job])
        running.add(entry)
        // A cancelled scope (dialog gone, page destroyed) also stops the call in flight.
        entry.job?.invokeOnCompletion { if (it != null) call.cancel() }
        try {
            val response = call.execute()
            try {
                @Suppress("UNCHECKED_CAST")
                return response.request.converter().onConvert<Any>(type.javaType, response) as T
            } catch (e: CancellationException) {
                throw e
            } catch (e: NetException) {
                throw e
            } catch (e: Throwable) {
                throw ConvertException(response, "An unexpected error occurred in the converter", e)
            }
        } finally {
            running.remove(entry)
        }
    }
}

@PublishedApi
internal fun <R : BaseRequest> R.setUp(path: String, method: Method, tag: Any?, group: Any?, block: (R.() -> Unit)?): R {
    this.path = path
    this.method = method
    this.group = group
    tag(tag)
    block?.invoke(this)
    return this
}

inline fun <reified T> CoroutineScope.Get(
    path: String,
    tag: Any? = null,
    noinline block: (UrlRequest.() -> Unit)? = null
): Deferred<T> = async(Dispatchers.IO) {
    val request = UrlRequest().setUp(path, Method.GET, tag, coroutineContext[CoroutineExceptionHandler], block)
    Net.execute<T>(request, typeOf<T>())
}

inline fun <reified T> CoroutineScope.Post(
    path: String,
    tag: Any? = null,
    noinline block: (BodyRequest.() -> Unit)? = null
): Deferred<T> = async(Dispatchers.IO) {
    val request = BodyRequest().setUp(path, Method.POST, tag, coroutineContext[CoroutineExceptionHandler], block)
    Net.execute<T>(request, typeOf<T>())
}

inline fun <reified T> CoroutineScope.Put(
    path: String,
    tag: Any? = null,
    noinline block: (BodyRequest.() -> Unit)? = null
): Deferred<T> = async(Dispatchers.IO) {
    val request = BodyRequest().setUp(path, Method.PUT, tag, coroutineContext[CoroutineExceptionHandler], block)
    Net.execute<T>(request, typeOf<T>())
}
