/*
 * Runs as the delayed step after a connect succeeds. It asks MCManager to read the firmware
 * version for the tag's mac, passing a callback that carries the connection details on to the
 * final success report.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.MCConnectCallback
import com.velviria.mcblelibrary.data.MCBroadcastModel

internal class MCManagerConnectSuccessDelay(
    val mcModel: MCBroadcastModel,
    val callback: MCConnectCallback,
    val bleDevice: BleDevice,
    val gatt: BluetoothGatt,
    val status: Int,
) : () -> Unit {

    // 蓝牙连接成功后，读取设备信息，获取版本号
    override fun invoke() {
        // 缓存固件版本号
        MCManager.readFirmwareVer(mcModel.mac, MCManagerReadFirmwareCallback(callback, mcModel, bleDevice, gatt, status))
    }
}
