package com.velviria.mcblelibrary.data

/**
 * 多标签读取结果: one tag's records with their statistics and the firmware version.
 */
data class MCMultipleTagsTemperaturesModel(
    val mcModel: MCBroadcastModel,
    val temperatureListModel: ArrayList<MCTemperatureModel>,
    val max: Double,
    val min: Double,
    val average: Double,
    val mkt: Double,
    val maxHumidity: Double,
    val minHumidity: Double,
    val aveHumidity: Double,
    val firmware: String
)
