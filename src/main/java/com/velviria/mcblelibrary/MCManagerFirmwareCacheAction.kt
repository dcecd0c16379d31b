/*
 * Runs once a firmware version string arrives. It caches the version in MCManager.cacheFirmware,
 * packs the tag's precomputed statistics and that version into one result model, appends the model
 * to the shared success list and disconnects the current device.
 */
package com.velviria.mcblelibrary

import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel
import com.velviria.mcblelibrary.data.MCTemperatureModel
import com.velviria.mcblelibrary.utils.MCLog

class MCManagerFirmwareCacheAction(
    private val mcModel: MCBroadcastModel,
    private val temperatureList: ArrayList<MCTemperatureModel>,
    private val max: Double,
    private val min: Double,
    private val average: Double,
    private val mkt: Double,
    private val maxHumidity: Double,
    private val minHumidity: Double,
    private val aveHumidity: Double,
    private val successList: ArrayList<MCMultipleTagsTemperaturesModel>): (String) -> Unit {
    override fun invoke(version: String) {
        MCLog.e(MCManager::class.java.simpleName, "给固件版本缓存赋值: $version")
        // Once this cache is non-empty, MCManagerMultipleTagsReadCallback builds the result
        // directly and skips the firmware read for later tags.
        MCManager.cacheFirmware = version
        val model = MCMultipleTagsTemperaturesModel(
            mcModel,
            temperatureList,
            max,
            min,
            average,
            mkt,
            maxHumidity,
            minHumidity,
            aveHumidity,
            version
        )
        successList.add(model)
        MCLog.e(MCManager::class.java.simpleName, "完成标签数据-: $model")
        // The model is appended before disconnecting, so it is already in the list when the
        // disconnect is handled.
        MCManager.disConnect(MCManager.currentBleDevice)
    }
}
