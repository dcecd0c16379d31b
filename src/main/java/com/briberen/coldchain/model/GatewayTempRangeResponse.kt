package com.briberen.coldchain.model

import kotlinx.serialization.Serializable

/** The temperature range of each gateway tag; trayNum is filled from the white list. */
@Serializable
data class GatewayTempRangeResponse(
    val code: Int = 0,
    val message: String = "",
    val data: List<Item> = emptyList()
) {
    @Serializable
    data class Item(
        val mac: String = "",
        var trayNum: String = "",
        val minTemp: Double = 0.0,
        val maxTemp: Double = 0.0
    )
}
