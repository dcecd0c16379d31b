package com.briberen.coldchain.utils

import kotlinx.serialization.json.Json

/**
 * The app's one kotlinx Json: replies may carry keys the models don't hold, and bodies go out with
 * every field, defaults included.
 */
object JsonUtil {
    @JvmField
    val json: Json = Json {
        ignoreUnknownKeys = true
        encodeDefaults = true
        coerceInputValues = true
    }
}
