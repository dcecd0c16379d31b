package com.velviria.mcblelibrary

/**
 * FFF3 通知包: the index of the first value, its temperatures and (PRO3) humidities.
 */
data class MCFFF3Model(
    val index: Int,
    val tempList: List<Double>,
    val humidityList: List<Double> = emptyList()
)
