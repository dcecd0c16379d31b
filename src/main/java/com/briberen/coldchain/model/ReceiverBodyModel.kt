package com.briberen.coldchain.model

import kotlinx.serialization.Serializable

/** Reply of order/get/orders/: the bound orders found for a wave number or a tag id. */
@Serializable
data class ReceiverBodyModel(
    val code: Int,
    val message: String = "",
    val orders: List<ReceiverOrderModel> = emptyList()
)
