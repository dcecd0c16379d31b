/*
 * Stand-in for Drake Net's exceptions (com.drake.net.exception): NetException carries the OkHttp
 * response; ConvertException is a reply the converter could not decode; ResponseException is a
 * reply with a non-2xx status.
 */
package com.drake.net.exception

import okhttp3.Response
import java.io.IOException

open class NetException(
    val response: Response?,
    message: String? = null,
    cause: Throwable? = null
) : IOException(message, cause)

class ConvertException(
    response: Response,
    message: String? = null,
    cause: Throwable? = null
) : NetException(response, message, cause)

class ResponseException(
    response: Response,
    message: String? = null,
    cause: Throwable? = null
) : NetException(response, message, cause)
