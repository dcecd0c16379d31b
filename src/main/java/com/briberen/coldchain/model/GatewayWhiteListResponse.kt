package com.briberen.coldchain.model

import kotlinx.serialization.Serializable

/** The gateway's white list: each tag (mac) with its tray number. */
@Serializable
data class GatewayWhiteListResponse(
    val code: Int = 0,
    val message: String = "",
    val data: List<Item> = emptyList()
) {
    @Serializable
    data class Item(val mac: String = "", val trayNum: String = "")
}
