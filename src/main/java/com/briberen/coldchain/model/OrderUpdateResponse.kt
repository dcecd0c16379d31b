package com.briberen.coldchain.model

import kotlinx.serialization.Serializable

/** Reply of order/v1/kufang/update/, the upload of a tag's records. */
@Serializable
data class OrderUpdateResponse(
    val code: Int,
    val message: String = ""
)
