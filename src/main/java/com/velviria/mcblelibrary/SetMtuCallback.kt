/*
 * Handles the MTU request in the temperature history chain. Success moves on to reading FFF1 with
 * the same time range, and failure reports code 105.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleMtuChangedCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.utils.MCLog

internal class SetMtuCallback(
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice,
    private val startTime: Long,
    private val endTime: Long,
) : BleMtuChangedCallback() {
    /**
     * Failure is reported through MCManager.readTemperatureListCallBack, not a passed-in callback,
     * so that field must be set before this runs.
     */
    override fun onSetMTUFailure(exception: BleException?) {
        MCLog.e("MCManager", "onSetMTUFailure: (2.秒测工具类回调) STEP 2: 设置MTU ${exception?.toString() ?: "BleExceptionNULL"}")
        MCManager.readTemperatureListCallBack. onReadFail(mcModel.mac, MCBleException(105, "设置MTU失败"))
    }

    /**
     * The granted mtu is only logged. The next read starts whatever value was agreed.
     */
    override fun onMtuChanged(mtu: Int) {
        MCLog.d("MCManager", "onMtuChanged: (2.秒测工具类回调) STEP 2:设置MTU成功, 当前MTU $mtu")
        MCManager.readFFF1(mcModel, bleDevice, startTime, endTime)
    }

}
