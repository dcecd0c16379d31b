/*
 * The callbacks for reading one tag's temperature history: start, progress counts with the records
 * received so far, the full list on success, failure by tag id, and disconnect.
 */
package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCTemperatureModel

/**
 * 读取温度历史回调
 */
interface MCReadTemperatureListCallback {

    fun onReadStart(start: Boolean)

    fun onReading(current: Int, total: Int, temperatureList: ArrayList<MCTemperatureModel>)

    fun onReadSuccess(mcModel: MCBroadcastModel, temperatureList: ArrayList<MCTemperatureModel>)

    fun onReadFail(mcId: String, exception: MCBleException)

    fun onDisConnect(mcId: String, isActiveDisConnected: Boolean)
}
