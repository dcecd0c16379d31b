/*
 * Stand-in for Drake Net's request base (com.drake.net.request.BaseRequest): path, method, id (for
 * Net.cancelId), group and tag, the OkHttp builder and client, and the build step that joins the
 * path to NetConfig.host.
 */
package com.drake.net.request

import com.drake.net.NetConfig
import com.drake.net.convert.NetConverter
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody

abstract class BaseRequest {

    var path: String = ""
        @JvmName("path") set

    var method: Method = Method.GET

    var id: Any? = null
        @JvmName("id") set

    var group: Any? = null
        @JvmName("group") set

    var tag: Any? = null
        private set

    var converter: NetConverter = NetConfig.converter

    var okHttpClient: OkHttpClient = NetConfig.okHttpClient

    val okHttpRequest: Request.Builder = Request.Builder()

    fun setPath(path: String?) {
        this.path = path ?: ""
    }

    fun setId(id: Any?) {
        this.id = id
    }

    fun setGroup(group: Any?) {
        this.group = group
    }

    fun tag(tag: Any?) {
        this.tag = tag
    }

    protected open fun body(): RequestBody? = null

    /** The full address: the path itself when it is absolute, else NetConfig.host + path. */
    val url: String
        get() = if (path.startsWith("http://") || path.startsWith("https://")) path else NetConfig.host + path

    fun buildRequest(): Request {
        okHttpRequest.url(url)
        okHttpRequest.method(method.name, body())
        okHttpRequest.tag(NetConverter::class.java, converter)
        tag?.let { okHttpRequest.tag(Any::class.java, it) }
        return okHttpRequest.build()
    }
}
