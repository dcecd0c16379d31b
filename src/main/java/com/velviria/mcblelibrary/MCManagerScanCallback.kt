/*
 * Bridges the BLE library's scan events to MCScanCallback and keeps MCManager's status and device
 * lists in step. A successful start sets status SCAN. Each scanned device is parsed from its
 * advertisement and appended to both mcBroadcastList and bleDeviceList in the same call. Finishing
 * returns status to NORMAL.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleScanCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.MCScanCallback
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.utils.MCLog

internal class MCManagerScanCallback(
    val callback: MCScanCallback,
) : BleScanCallback() {

    override fun onScanStarted(success: Boolean) {
        if (!success) {
            MCLog.e("MCManager", "onScanStarted: 蓝牙扫描启动失败")
        } else {
            MCLog.d("MCManager", "onScanStarted: 蓝牙扫描已准备开始")
            MCManager.setBleStatus(MCEnum.MCManagerStatus.SCAN)
        }
        callback.onScanStarted(success)
    }

    override fun onLeScan(bleDevice: BleDevice) {
        super.onLeScan(bleDevice)
    }

    override fun onScanning(bleDevice: BleDevice) {
        val device = bleDevice.device
        val scanRecord = bleDevice.scanRecord//广播原始数据
        val mac = bleDevice.mac//mac
        val rssi = bleDevice.rssi
        val name = bleDevice.name

        // 从广播原始数据解析标签信息
        val broadcast = MCDataParsing.broadcastParsing(scanRecord!!, rssi, name)
        MCManager.mcBroadcastList.add(broadcast)//添加到mc广播数据列表
        MCManager.bleDeviceList.add(bleDevice)//添加到蓝牙信息列表
        callback.onLeScanning(broadcast)// 回调给页面
    }

    override fun onScanFinished(scanResultList: List<BleDevice>) {
        MCLog.d("MCManager", "onScanFinished: 扫描结束 共扫描到 ${MCManager.mcBroadcastList.size} 个温度标签")
        MCManager.setBleStatus(MCEnum.MCManagerStatus.NORMAL)//扫描结束 改变当前的状态为普通状态
        // Reports the accumulated mcBroadcastList rather than the library's scanResultList.
        callback.onLeScanFinished(MCManager.mcBroadcastList)// 扫描完毕， 所有扫描到的设备信息回调
    }
}
