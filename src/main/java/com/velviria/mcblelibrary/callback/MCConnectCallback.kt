package com.velviria.mcblelibrary.callback

import android.bluetooth.BluetoothGatt
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.utils.MCTextUtil

/**
 * 连接回调 (internal steps of a read or write). The device forms of onConnectFail and
 * onDisConnected hand on to the tag id forms.
 */
interface MCConnectCallback {

    fun onStartConnect()

    fun onConnectSuccess(mcModel: MCBroadcastModel, bleDevice: BleDevice, bluetoothGatt: BluetoothGatt, status: Int)

    fun onConnectFail(mcId: String, exception: MCBleException)

    fun onDisConnect(mcId: String, isActiveDisConnected: Boolean)

    fun onConnectFail(mcModel: MCBroadcastModel, bleDevice: BleDevice, exception: MCBleException) {
        onConnectFail(mcModel.mac, exception)
    }

    fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice, gatt: BluetoothGatt?, status: Int) {
        onDisConnect(MCTextUtil.mcMacToId(device.mac), isActiveDisConnected)
    }
}
