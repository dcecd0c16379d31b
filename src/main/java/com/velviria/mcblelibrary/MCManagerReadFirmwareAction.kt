/*
 * Deferred step that starts the firmware version read for one tag when it is scheduled through
 * MCManager.delayTimeRun. It only carries the tag's statistics forward, passing them unchanged to
 * MCManagerFirmwareCacheAction, which receives the version and builds the result model.
 */
package com.velviria.mcblelibrary

import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel
import com.velviria.mcblelibrary.data.MCTemperatureModel

class MCManagerReadFirmwareAction(
    private val mcModel: MCBroadcastModel,
    private val temperatureList: ArrayList<MCTemperatureModel>,
    private val max: Double,
    private val min: Double,
    private val average: Double,
    private val mkt: Double,
    private val maxHumidity: Double,
    private val minHumidity: Double,
    private val aveHumidity: Double,
    private val successList: ArrayList<MCMultipleTagsTemperaturesModel>): () -> Unit {
    override fun invoke() {
        MCManager.readFirmwareVer(mcModel.mac, MCManagerFirmwareCacheAction(mcModel, temperatureList, max, min, average, mkt, maxHumidity, minHumidity, aveHumidity, successList))
    }
}
