package com.briberen.coldchain.database

/**
 * One temperature record of a stored receipt (receiveId is its DBReceiveOrder's id); time in
 * seconds, humidity -1 when the tag has none.
 */
data class DBTemperature(
    val id: Long = 0,
    val receiveId: Long = 0,
    val mac: String = "",
    val time: Long = 0,
    val temperature: Double = 0.0,
    val humidity: Double = -1.0,
    val bleIndex: Int = 0
)
