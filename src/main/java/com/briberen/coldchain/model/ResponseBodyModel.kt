package com.briberen.coldchain.model

import kotlinx.serialization.Serializable

/**
 * Reply envelope of the backend: code 0 is success, otherwise message says why; data is the
 * payload, null when the reply carries none.
 */
@Serializable
data class ResponseBodyModel<T>(
    val code: Int,
    val message: String = "",
    val data: T? = null
)
