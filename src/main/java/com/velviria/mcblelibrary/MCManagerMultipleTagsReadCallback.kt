/*
 * Reduces one tag's temperature history to summary statistics and turns it into a result entry in
 * the shared success list. The entry is built straight away when a firmware version is cached, or
 * after a delayed firmware read through MCManagerReadFirmwareAction and
 * MCManagerFirmwareCacheAction. Progress and disconnect events are passed on to the multi-tag
 * callback, and failures record the tag ID in failList. Neither success branch counts the latch
 * down itself; onReadFail and onDisConnect do, each through a delayed action.
 */
package com.velviria.mcblelibrary

import com.velviria.mcblelibrary.callback.MCReadMultipleTemperatureListCallback
import com.velviria.mcblelibrary.callback.MCReadTemperatureListCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel
import com.velviria.mcblelibrary.data.MCTemperatureModel
import com.velviria.mcblelibrary.utils.MCLog
import com.velviria.mcblelibrary.utils.MCTextUtil
import java.util.concurrent.CountDownLatch

/**
 * Per-tag callback in a multi-tag read. Here index is this tag's position and readList.size the total,
 * both used for progress. Failures and disconnects each release the shared latch after 1000 ms.
 */
class MCManagerMultipleTagsReadCallback(
    private val successList: ArrayList<MCMultipleTagsTemperaturesModel>,
    private val callback: MCReadMultipleTemperatureListCallback,
    private val item: MCBroadcastModel,
    private val index: Int,
    private val readList: List<MCBroadcastModel>,
    private val failList: ArrayList<String>,
    private val latch: CountDownLatch): MCReadTemperatureListCallback {
    override fun onReadSuccess(
        mcModel: MCBroadcastModel,
        temperatureList: ArrayList<MCTemperatureModel>
    ) {
        MCLog.d(MCManager::class.java.simpleName, "onReadSuccess: ${mcModel.mac} 读取成功结束")
        // Humidity is only gathered for PRO3 and PRO3_2 tags; other versions report zero humidity
        // figures.
        val isPro3 = mcModel.version == MCEnum.TagVersion.PRO3 || mcModel.version == MCEnum.TagVersion.PRO3_2
        // These sentinels lie outside any expected reading, so the first sample replaces them. For
        // example, readings 2.0, 4.0 and 6.0 give max 6.0, min 2.0 and average 12.0 / 3 = 4.0.
        var max = -99999.9
        var min = 99999.9
        var aveAll = 0.0
        var aveHumidity = 0.0
        var maxHumidity = -99999.9
        var minHumidity = 99999.9
        for(model in temperatureList) {
            aveAll += model.temperature
            if(model.temperature > max) max = model.temperature
            if(model.temperature < min) min = model.temperature
            if(isPro3){
                aveHumidity += model.humidity
                if(model.humidity > maxHumidity) maxHumidity = model.humidity
                if(model.humidity < minHumidity) minHumidity = model.humidity
            }
        }
        // This divides a Double by an Int, so an empty list gives NaN here while max and min keep
        // their sentinel values.
        val average = aveAll / temperatureList.size
        val temperatureArray: MutableList<Double> = mutableListOf()
        for(model in temperatureList) {
            temperatureArray.add(model.temperature)
        }
        val mkt = MCTextUtil.calculateMKT(temperatureArray)

        if(isPro3){
            aveHumidity /= temperatureList.size
        }else{
            // For non-PRO3 tags the humidity sentinels are replaced with 0.0; aveHumidity is
            // already 0.0 because nothing was added to it.
            maxHumidity = 0.0
            minHumidity = 0.0
        }
        MCLog.e(MCManager::class.java.simpleName, "读完标签 $isPro3 PRO3 最大湿度: $maxHumidity 最小湿度:$minHumidity 平均湿度:$aveHumidity ")

        // When a version is cached, the firmware read is skipped and the result is recorded and
        // the device disconnected immediately.
        if(MCManager.cacheFirmware.isNotEmpty()){
            MCLog.e(MCManager::class.java.simpleName, "使用固件缓存: ${MCManager.cacheFirmware}")
            val model = MCMultipleTagsTemperaturesModel(mcModel, temperatureList, max, min, average, mkt, maxHumidity, minHumidity, aveHumidity, MCManager.cacheFirmware)
            successList.add(model)
            MCLog.e(MCManager::class.java.simpleName, "完成标签数据: $model")
            MCManager.disConnect(MCManager.currentBleDevice)
        }else{
            // After 500 ms the follow-up action reads the firmware version, and the model is built
            // from these same values once the version arrives.
            MCManager.delayTimeRun(500L, MCManagerReadFirmwareAction(mcModel, temperatureList, max, min, average, mkt, maxHumidity, minHumidity, aveHumidity, successList))
        }


    }

    override fun onReadStart(start: Boolean) {
        callback.onReadStart(item.mac, index, readList.size)
    }

    override fun onReading(current: Int, total: Int, temperatureList: ArrayList<MCTemperatureModel>) {
        callback.onReading(item.mac, current, total)
    }

    override fun onReadFail(mcId: String, exception: MCBleException) {
        MCLog.e(MCManager::class.java.simpleName, "onReadFail: $mcId  读取失败: $exception")
        // The tag is recorded as failed and disconnected here, but the latch is only counted down
        // later by the delayed action.
        failList.add(mcId)
        MCManager.disConnect(mcId)
        MCManager.delayTimeRun(1000L, MCManagerReadFailLatchAction(latch))

    }

    override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {
        MCLog.e(MCManager::class.java.simpleName, "onDisConnect: $mcId 连接断开 主动: $isActiveDisConnected, latch锁数量: ${latch.count}")
        callback.onDisConnect(mcId, isActiveDisConnected)
        // The delayed action only counts down while the latch count is above zero.
        MCManager.delayTimeRun(1000L, MCManagerDisConnectLatchAction(latch))
    }
}
