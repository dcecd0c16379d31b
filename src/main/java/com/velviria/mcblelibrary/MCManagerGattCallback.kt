/*
 * Turns the BLE library's connection events into MCConnectCallback calls while updating
 * MCManager's status and current device. A successful connect records the device and sets status
 * CONNECT. After a 100 ms delay it hands off to MCManagerConnectSuccessDelay, which reads the
 * firmware before success is reported. Failure and disconnect both return status to NORMAL.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import com.velviria.fastble.callback.BleGattCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.callback.MCConnectCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.utils.MCLog
import com.velviria.mcblelibrary.utils.MCTextUtil

internal class MCManagerGattCallback(
    val callback: MCConnectCallback,
    val mcModel: MCBroadcastModel,
) : BleGattCallback() {

    override fun onStartConnect() {
        MCLog.d("MCManager", "onStartConnect: (1.蓝牙内部类回调) - 开始连接")
        callback.onStartConnect()
    }

    // 连接失败时调用
    override fun onConnectFail(bleDevice: BleDevice?, exception: BleException?) {
        MCLog.d("MCManager", "onConnectFail: (1.蓝牙内部类回调) - 连接失败")
        MCManager.setBleStatus(MCEnum.MCManagerStatus.NORMAL)
        //Ble的BleException , 自定义为MCBleException
        val mcException = exception?.run { MCBleException(code, description) } ?: MCBleException(101, "建立连接失败")
        MCManager.currentBleDevice = null
        callback.onConnectFail(mcModel.mac, mcException)
    }

    // 连接成功后调用
    override fun onConnectSuccess(bleDevice: BleDevice?, gatt: BluetoothGatt?, status: Int) {
        MCLog.d("MCManager", "onConnectSuccess: (1.蓝牙内部类回调) - 连接成功 ${bleDevice?.name} ")
        // 记录当前连接上的蓝牙信息
        MCManager.currentBleDevice = bleDevice
        // 修改蓝牙状态
        MCManager.setBleStatus(MCEnum.MCManagerStatus.CONNECT, mcModel.mac)

        // 读取设备信息，获取版本号
        if (bleDevice == null || gatt == null) {
            // Status and currentBleDevice have already been updated above when this null case
            // reports failure with code 104.
            callback.onConnectFail(mcModel.mac, MCBleException(104, "${mcModel.mac} 连接失败"))
        } else {
            // 延迟100毫秒执行
            MCManager.delayTimeRun(100L, MCManagerConnectSuccessDelay(mcModel, callback, bleDevice, gatt, status))
        }
    }

    // 断开连接时调用
    override fun onDisConnected(isActiveDisConnected: Boolean, device: BleDevice?, gatt: BluetoothGatt?, status: Int) {
        MCManager.setBleStatus(MCEnum.MCManagerStatus.NORMAL)
        if (!isActiveDisConnected) {
            MCLog.e("MCManager", "onDisConnected: (1.蓝牙内部类回调) - 标签连接被动断开")
        } else {
            MCLog.d("MCManager", "onDisConnected: (1.蓝牙内部类回调) - 连接主动断开")
        }
        // The caller gets the mac converted to an id, plus whether the disconnect was active.
        callback.onDisConnect(MCTextUtil.mcMacToId(device?.mac ?: ""), isActiveDisConnected)
    }
}
