package com.briberen.coldchain.model

/** One row of the gateway page; rssi 9999 means no data yet, 9998 offline. */
data class GatewayItemModel(
    val mac: String,
    val tray: String = "",
    val time: Long = 0,
    val minTemp: Double = 0.0,
    val maxTemp: Double = 0.0,
    val rssi: Int = 9999,
    val battery: Int = 0,
    val temperature: Double = 0.0,
    val isAlarm: Boolean = false
)
