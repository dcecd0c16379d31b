/*
 * Handles the real-time temperature read in STEP 7 of the temperature-history flow. When data
 * arrives, parsingFFFB parses it and one record is added to the shared
 * MCManager.temperatureModelList. Notifications on the fff3 characteristic then stop, and the
 * whole list is reported through MCManager.readTemperatureListCallBack. A null payload or a failed
 * read reports code 109 instead. Both outcomes schedule a reset of
 * MCManager.temperatureReadingTimer through delayTimeRun with 100.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleReadCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.utils.MCLog
import com.velviria.mcblelibrary.utils.MCTextUtil

internal class TemperatureReadCallback(
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice
) : BleReadCallback() {
    override fun onReadSuccess(data: ByteArray?) {
        // This is scheduled before the null check, so the timer reset also happens when the
        // payload is null.
        MCManager.delayTimeRun(100, ResetTemperatureReadingTimerOnSuccess)
        if (data != null) {
            MCLog.d("MCManager", "onReadSuccess: (2.秒测工具类回调) STEP 7: 读取实时温度数据成功")
            val model = MCDataParsing.parsingFFFB(data)
            val timeString = MCTextUtil.getNoSecondTimestamp(MCManager.bleEndTime)
            val mcModelDate =
                MCDataParsing.makeMCTemperatureMode(MCManager.systemCurrentTime, model.currentTemperature, -1, mcModel.humidity)
            MCManager.temperatureModelList.add(mcModelDate)
            MCLog.e("MCManager", "补实时温度: $mcModelDate")

            MCManager.bleManager.stopNotify(
                bleDevice,
                "0000fff0-0000-1000-8000-00805f9b34fb",
                "0000fff3-0000-1000-8000-00805f9b34fb"
            )
            MCManager.readTemperatureListCallBack.onReadSuccess(mcModel, MCManager.temperatureModelList)
            if (MCManager.isAutoDisConnect) MCManager.bleManager.disconnect(bleDevice)
        } else {
            MCLog.e("MCManager", "onReadSuccess: (2.秒测工具类回调) STEP 7: 读取实时温度数据异常")
            MCManager.readTemperatureListCallBack.onReadFail(
                mcModel.mac,
                MCBleException(109, "读取实时温度异常")
            )
        }
    }

    override fun onReadFailure(exception: BleException?) {
        MCManager.delayTimeRun(100, ResetTemperatureReadingTimerOnFailure)
        MCLog.e("MCManager", "onReadFailure: (2.秒测工具类回调) STEP 7: 读取index数据失败")
        MCManager.readTemperatureListCallBack.onReadFail(mcModel.mac, MCBleException(109, "读取实时温度失败"))
    }
}
