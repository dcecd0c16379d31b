/*
 * Connect step of writeRecordInterval: once connected it writes the delay and interval to FFF2.
 * The start, a failed connect and the disconnect go to the caller's MCWriteConfigCallback.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.MCConnectCallback
import com.velviria.mcblelibrary.callback.MCWriteConfigCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.utils.MCLog

/**
 * A connect callback for one tag that turns connect events into write events on the caller's
 * callback and keeps the tag id it was created with.
 */
internal class WriteRecordIntervalConnectBlock(
    private val callback: MCWriteConfigCallback,
    private val mcId: String,
    private val delay: MCEnum.MCRecordDelay,
    private val interval: MCEnum.MCRecordInterval,
    private val timestamp: Int?,
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice
) : MCConnectCallback {

    /**
     * The write counts as started once the connection attempt begins, before any data is written.
     */
    override fun onStartConnect() {
        callback.onWriteStart()
    }

    /**
     * The connected mcModel and bleDevice given here are the ones passed to the write; they shadow
     * the constructor's values.
     */
    override fun onConnectSuccess(
        mcModel: MCBroadcastModel,
        bleDevice: BleDevice,
        bluetoothGatt: BluetoothGatt,
        status: Int
    ) {
        MCLog.d("MCManager", "onConnectSuccess: (3.秒测工具类回调) 连接成功,写入记录间隔 $interval")
        MCManager.writeInterval(mcId, mcModel, bleDevice, delay, interval, timestamp, callback)
    }

    /**
     * Reports the tag id given at construction, not the mcId the connect layer passed in.
     */
    override fun onConnectFail(mcId: String, exception: MCBleException) {
        MCLog.e("MCManager", "onConnectFail: (3.秒测工具类回调) ${this.mcId} 连接失败 $exception")
        callback.onWriteFail(this.mcId, exception)
    }

    /**
     * Forwards the id as received, unlike onConnectFail, which substitutes this.mcId.
     */
    override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {
        callback.onDisConnect(mcId, isActiveDisConnected)
    }
}
