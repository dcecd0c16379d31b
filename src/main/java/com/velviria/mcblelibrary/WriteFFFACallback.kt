/*
 * Handles the FFFA write (the MTU byte) that PRO, BIG_CMS and SMALL_CMS tags take instead of an
 * MTU request in the temperature history chain. Success moves on to reading FFF1 with the same
 * time range, and failure reports code 105.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleWriteCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.utils.MCLog

internal class WriteFFFACallback(
    private val dataArray: ByteArray,
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice,
    private val mtu: Int,
    private val startTime: Long,
    private val endTime: Long,
) : BleWriteCallback() {

    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        MCLog.d("MCManager", "onWriteSuccess: (2.秒测工具类回调) STEP 2: 写入FFFA成功 MTU $mtu (${dataArray.size} byte)")
        MCManager.readFFF1(mcModel, bleDevice, startTime, endTime)
    }

    override fun onWriteFailure(exception: BleException?) {
        MCLog.e("MCManager", "onWriteFailure: (2.秒测工具类回调) STEP 2: 写入FFFA失败 $exception")
        MCManager.readTemperatureListCallBack.onReadFail(mcModel.mac, MCBleException(105, "设置MTU失败"))
    }
}
