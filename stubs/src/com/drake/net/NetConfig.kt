/*
 * Stand-in for Drake Net's global settings (com.drake.net.NetConfig): the base address joined in
 * front of each relative path, the OkHttp client, the request interceptor and the converter.
 */
package com.drake.net

import com.drake.net.convert.NetConverter
import com.drake.net.convert.SerializationConverter
import com.drake.net.interceptor.RequestInterceptor
import okhttp3.OkHttpClient

object NetConfig {
    /** Base address; a relative path is appended to it as it is, so it ends with '/'. */
    @JvmStatic
    var host: String = ""

    @JvmStatic
    var okHttpClient: OkHttpClient = OkHttpClient()

    @JvmStatic
    var requestInterceptor: RequestInterceptor? = null

    @JvmStatic
    var converter: NetConverter = SerializationConverter()
}
