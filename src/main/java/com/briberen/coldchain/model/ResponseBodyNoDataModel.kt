package com.briberen.coldchain.model

import kotlinx.serialization.Serializable

/** Reply envelope without payload: code 0 is success, otherwise message says why. */
@Serializable
data class ResponseBodyNoDataModel(
    val code: Int,
    val message: String = ""
)
