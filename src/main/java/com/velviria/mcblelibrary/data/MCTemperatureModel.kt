package com.velviria.mcblelibrary.data

/**
 * 一条温度记录: [time] in seconds, [bleIndex] the tag's record index (-1 for a live reading).
 */
data class MCTemperatureModel(
    val temperature: Double,
    val time: Long,
    val bleIndex: Int,
    val humidity: Double
)
