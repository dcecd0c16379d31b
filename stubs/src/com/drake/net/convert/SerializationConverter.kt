/*
 * Stand-in converter for Drake Net (com.drake.net.convert): decodes a 2xx reply body with
 * kotlinx-serialization into the KType the request was tagged with (setKType), or the Java type
 * given, ignoring unknown keys; any other status throws a ResponseException.
 */
package com.drake.net.convert

import com.drake.net.exception.ResponseException
import com.drake.net.request.kType
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import okhttp3.Response
import java.lang.reflect.Type

class SerializationConverter(
    private val json: Json = Json { ignoreUnknownKeys = true }
) : NetConverter {

    override fun <R> onConvert(succeed: Type, response: Response): R? {
        val body = response.body?.string() ?: ""
        if (!response.isSuccessful) {
            throw ResponseException(response, "HTTP ${response.code} ${response.message}")
        }
        if (succeed == String::class.java) {
            @Suppress("UNCHECKED_CAST")
            return body as R
        }
        val kType = response.request.kType()
        val serializer = if (kType != null) json.serializersModule.serializer(kType)
        else json.serializersModule.serializer(succeed)
        @Suppress("UNCHECKED_CAST")
        return json.decodeFromString(serializer, body) as R
    }
}
