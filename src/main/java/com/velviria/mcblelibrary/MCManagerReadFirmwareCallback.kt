/*
 * Receives the firmware version string read after connecting and caches it on MCManager. It then
 * reports connect success with the device, gatt and status held since the connection succeeded.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.MCConnectCallback
import com.velviria.mcblelibrary.data.MCBroadcastModel

internal class MCManagerReadFirmwareCallback(
    val callback: MCConnectCallback,
    val mcModel: MCBroadcastModel,
    val bleDevice: BleDevice,
    val gatt: BluetoothGatt,
    val status: Int,
) : (String) -> Unit {

    override fun invoke(it: String) {
        // 缓存读取到的固件版本号
        MCManager.cacheFirmware = it
        // 连接成功，回调
        callback.onConnectSuccess(mcModel, bleDevice, gatt, status)
    }
}
