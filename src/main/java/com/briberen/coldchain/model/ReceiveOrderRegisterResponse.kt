package com.briberen.coldchain.model

import kotlinx.serialization.Serializable

/** Reply of order/register/: the id of the order that binds the tag. */
@Serializable
data class ReceiveOrderRegisterResponse(
    val code: Int,
    val message: String = "",
    val orderId: Long = 0
)
