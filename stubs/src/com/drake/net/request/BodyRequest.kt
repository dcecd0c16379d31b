/*
 * Stand-in for Drake Net's request with a body (com.drake.net.request.BodyRequest): json(...) sets
 * an application/json body from key-value pairs or from a JSON text.
 */
package com.drake.net.request

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

class BodyRequest : BaseRequest() {

    private var body: RequestBody? = null

    fun json(vararg body: Pair<String, Any?>) {
        val obj = JSONObject()
        body.forEach { (key, value) -> obj.put(key, value ?: JSONObject.NULL) }
        json(obj.toString())
    }

    fun json(body: String?) {
        this.body = (body ?: "").toRequestBody(MEDIA_TYPE_JSON)
    }

    override fun body(): RequestBody = body ?: "".toRequestBody(MEDIA_TYPE_JSON)

    companion object {
        private val MEDIA_TYPE_JSON = "application/json; charset=utf-8".toMediaType()
    }
}
