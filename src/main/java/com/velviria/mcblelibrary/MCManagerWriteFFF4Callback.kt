/*
 * Handles the result of writing the FFF4 characteristic, the step before history notifications.
 * Success moves on to startFFF3Notify with the same tag, device and f4Model. Failure ends the
 * history read with error 107 through readTemperatureListCallBack.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleWriteCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.utils.MCLog

internal class MCManagerWriteFFF4Callback(
    val mcModel: MCBroadcastModel,// 本次读取哪个标签的温湿度
    val bleDevice: BleDevice, // 蓝牙设备对象
    val f4Model: MCFFF4Model,// 传递给本地的温度历史的数据
) : BleWriteCallback() {

    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        MCLog.d("MCManager", "onWriteSuccess: " + "(2.秒测工具类回调) " + "STEP 4: 写入FFF4 成功")
        // The notify step starts only after this write succeeds.
        MCManager.startFFF3Notify(mcModel, bleDevice, f4Model) // 写入count 成功后
    }

    override fun onWriteFailure(exception: BleException?) {
        MCLog.e("MCManager", "onWriteFailure: " + "(2.秒测工具类回调) " + "STEP 4: 写入FFF4 失败 $exception")
        //写入温度历史count 失败
        MCManager.readTemperatureListCallBack.onReadFail(mcModel.mac, MCBleException(107, "写入温度历史count失败"))
    }
}
