package com.velviria.mcblelibrary

/**
 * FFFB 实时数据: current temperature, a second reading, control options, battery and voltage, and
 * (long form only) the raw minimum and maximum.
 */
data class MCFFFBModel(
    val currentTemperature: Double,
    val secondTemperature: Double,
    val controlOptions: Byte,
    val battery: Double,
    val voltage: Double,
    val minTemperature: Int?,
    val maxTemperature: Int?
)
