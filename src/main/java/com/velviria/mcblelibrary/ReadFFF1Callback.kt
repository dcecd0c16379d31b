/*
 * Handles the FFF1 read in STEP 3 of the temperature-history flow. When data is not null,
 * parsingFFF1 parses it, and the result goes with the tag's model, the device and the
 * startTime–endTime window to MCManager.readFFF2 for the next read. A null payload or a failed
 * read ends the flow with code 106, reported to the shared MCManager.readTemperatureListCallBack.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleReadCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.utils.MCLog

internal class ReadFFF1Callback(
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice,
    private val startTime: Long,
    private val endTime: Long
) : BleReadCallback() {
    override fun onReadSuccess(data: ByteArray?) {
        if (data != null) {
            val fff1DataModel = MCDataParsing.parsingFFF1(data)
            MCLog.d("MCManager", "onReadSuccess: (2.秒测工具类回调) STEP 3: 读取index数据成功 ${fff1DataModel}")
            MCManager.readFFF2(
                mcModel,
                bleDevice,
                fff1DataModel,
                startTime,
                endTime
            )
        } else {
            // A successful read that returns no bytes counts as a failure and gets the same code
            // 106 as onReadFailure.
            MCLog.e("MCManager", "onReadSuccess: (2.秒测工具类回调) STEP 3: 读取index数据异常")
            MCManager.readTemperatureListCallBack.onReadFail(
                mcModel.mac,
                MCBleException(106, "读取温度历史count异常")
            )
        }
    }

    override fun onReadFailure(exception: BleException?) {
        MCLog.e("MCManager", "onReadFailure: (2.秒测工具类回调) STEP 3: 读取index数据失败")
        MCManager.readTemperatureListCallBack.onReadFail(mcModel.mac, MCBleException(106, "读取温度历史count失败"))
    }
}
