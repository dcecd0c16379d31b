/*
 * Connects to a tag to read its temperature history between startTime and endTime. On connection,
 * PRO, BIG_CMS and SMALL_CMS tags go straight to writing FFFA. Other versions first request an
 * MTU, and that request's callback carries the chain on. Both paths pass 247 and the time range.
 * Failed connections retry while the shared counter is below 3, and a disconnect clears the
 * manager's current device.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.MCConnectCallback
import com.velviria.mcblelibrary.callback.MCReadTemperatureListCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.utils.MCLog

internal class ReadTemperatureListConnectCallback(
    private val callback: MCReadTemperatureListCallback,
    private val startTime: Long,
    private val endTime: Long,
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice
) : MCConnectCallback {

    private var reCount = 0

    override fun onStartConnect() {
        MCLog.d("MCManager", "onStartConnect: (2.秒测工具类回调) STEP 0: 读取温度历史 - 开始连接")
        callback.onReadStart(true)
    }

    /**
     * Unlike the tag info flow, a NULL version is not resolved here, so such a tag takes the
     * setMTU branch.
     */
    override fun onConnectSuccess(
        mcModel: MCBroadcastModel,
        bleDevice: BleDevice,
        gatt: BluetoothGatt,
        status: Int
    ) = if (mcModel.version == MCEnum.TagVersion.PRO || mcModel.version == MCEnum.TagVersion.BIG_CMS  || mcModel.version == MCEnum.TagVersion.SMALL_CMS ) {
        MCLog.d("MCManager", "onConnectSuccess: (2.秒测工具类回调) STEP 1: .读取温度历史 - 连接成功")
        MCManager.writeFFFA(mcModel, bleDevice, 247, startTime, endTime)
    } else {
        MCLog.d("MCManager", "onConnectSuccess: (2.秒测工具类回调) STEP 1: .读取温度历史 - 连接成功")
        MCManager.setMTU(mcModel, bleDevice, 247, startTime, endTime)
    }

    override fun onConnectFail(mcId: String, exception: MCBleException) {
        // Each retry reconnects through generalConnect with this same callback, so reCount carries
        // over between attempts until it reaches 3 and code 104 is reported.
        if (reCount < 3) {
            MCManager.delayTimeRun(1000) {
                MCLog.e("MCManager", "${mcId} 第 ${reCount} 次重连")
                MCManager.generalConnect(mcModel, bleDevice, this)
            }
            reCount += 1
        } else {
            callback.onReadFail(
                mcId, MCBleException(
                    104, "读取温度历史列表-建立连接失败"
                )
            )
        }
    }

    override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {
        // The manager's current device is cleared on every disconnect, whether active or not,
        // before the caller is told.
        MCManager.currentBleDevice = null
        callback.onDisConnect(mcId, isActiveDisConnected)
    }
}
