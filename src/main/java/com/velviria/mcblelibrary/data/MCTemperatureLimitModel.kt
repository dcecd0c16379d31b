package com.velviria.mcblelibrary.data

/**
 * 温度上下限 (FFF5).
 */
data class MCTemperatureLimitModel(
    val upper: Double,
    val lower: Double
)
