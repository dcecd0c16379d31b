/*
 * Connects to a tag and reads its info. On connection it resets the manager's temperature reading
 * timer and reads one characteristic. It parses the result into a tag info model and hands it to
 * the next read: the limit read for PRO_SEA tags, the FFF2 read for all others. Connection
 * failures are retried one second later, counted by a shared counter. Every other outcome goes to
 * the caller's MCReadTagInfoCallback.
 */
package com.velviria.mcblelibrary

import android.bluetooth.BluetoothGatt
import com.velviria.fastble.callback.BleReadCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.callback.MCConnectCallback
import com.velviria.mcblelibrary.callback.MCReadTagInfoCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.MCTagInfoModel
import com.velviria.mcblelibrary.utils.MCLog

/**
 * Retries are given this same instance, so reCount keeps counting across reconnect attempts
 * instead of starting over.
 */
internal class ReadTagInfoConnectCallback(
    private val callback: MCReadTagInfoCallback,
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice
) :
    MCConnectCallback {

    private var reCount = 0

    override fun onStartConnect() {
        callback.onReadStart(true)
    }

    /**
     * The mcModel and bleDevice parameters shadow the constructor fields, so the code below uses
     * the values the connection passed in.
     */
    override fun onConnectSuccess(
        mcModel: MCBroadcastModel,
        bleDevice: BleDevice,
        gatt: BluetoothGatt,
        status: Int
    ) {
        MCManager.temperatureReadingTimer.reset()
        MCManager.bleManager.read(
            bleDevice,
            "0000fff0-0000-1000-8000-00805f9b34fb",
            "0000fffb-0000-1000-8000-00805f9b34fb",
            object : BleReadCallback() {
                override fun onReadSuccess(bs: ByteArray?) {
                    // A null payload ends the chain with code 111, and no further read is started.
                    bs ?: run {
                        MCLog.e("MCManager", "onReadSuccess: (2.秒测工具类回调 读取实时温度数据空异常")
                        callback.onReadFail(
                            mcModel.mac,
                            MCBleException(111, "读取标签信息异常空")
                        )
                        return
                    }
                    val tagInfo = MCTagInfoModel(MCDataParsing.parsingFFFB(bs))
                    var version = mcModel.version
                    // A NULL version is worked out from the device name, so a tag whose model
                    // carries no version still picks a path below.
                    if(version == MCEnum.TagVersion.NULL){
                        version = MCDataParsing.getVersion(bleDevice.name)
                    }
                    MCLog.d("MCManager", "onReadSuccess: 读取info成功,准备读取limit")
                    // Only PRO_SEA tags read temperature limits first. Every other version goes
                    // straight to FFF2 with a null limit model.
                    if(version == MCEnum.TagVersion.PRO_SEA) {
                        MCManager.readTemperatureLimit(mcModel, bleDevice, tagInfo, callback)
                    } else {
                        MCManager.readFFF2(mcModel, bleDevice, tagInfo, null, callback)
                    }
                }

                override fun onReadFailure(exception: BleException?) {
                    callback.onReadFail(
                        mcModel.mac, MCBleException(111, "读取标签信息异常")
                    )
                }
            }
        )
    }

    override fun onConnectFail(mcId: String, exception: MCBleException) {
        // While the counter is below 3, a reconnect is scheduled and the counter is raised. For
        // example, starting at 0, failures one to three retry and the fourth reports code 104.
        if (reCount < 3) {
            MCManager.delayTimeRun(
                1000,
                MCManagerTagInfoConnectFailAction(mcModel, bleDevice, this)
            )
            reCount += 1
        } else {
            callback.onReadFail(
                mcId, MCBleException(104, "读取标签信息-建立连接失败")
            )
        }
    }

    override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {
        callback.onDisConnect(mcId, isActiveDisConnected)
    }
}
