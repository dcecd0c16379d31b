package com.briberen.coldchain.model

import kotlinx.serialization.Serializable

/** Reply of order/v1/register/: the tag/order pairs the backend did not take. */
@Serializable
data class OrderRegisterResponse(
    val code: Int,
    val message: String = "",
    val issueOrderList: List<OrderIssueModel> = emptyList()
)
