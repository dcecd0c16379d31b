/*
 * Final step of reading a tag's information. It turns the firmware characteristic bytes into a
 * version string and hands that string, together with the tag info, limits and control settings
 * gathered earlier, to the caller's callback. Null data reports code 113 and a read failure
 * reports code 111, and neither failure path disconnects.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleReadCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.callback.MCReadTagInfoCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCControlModel
import com.velviria.mcblelibrary.data.MCTagInfoModel
import com.velviria.mcblelibrary.data.MCTemperatureLimitModel
import com.velviria.mcblelibrary.utils.MCLog

class MCManagerReadFirmwareVerCallback(private val callback: MCReadTagInfoCallback, private val mcModel: MCBroadcastModel, private val tagInfo: MCTagInfoModel,
                                       private val limit: MCTemperatureLimitModel?, private val control: MCControlModel, private val bleDevice: BleDevice): BleReadCallback() {
    override fun onReadSuccess(bs: ByteArray?) {
        if(bs == null){
            MCLog.e(MCManager::class.java.simpleName, "onReadSuccess: (2.秒测工具类回调 读取固件版本异常")
            callback.onReadFail(
                mcModel.mac,
                MCBleException(113, "读取固件版本异常空")
            )
            return
        }
        // Kotlin's String(ByteArray) decodes the bytes as UTF-8, so the raw characteristic bytes
        // become the version text without any trimming.
        val firmVer = String(bs)
        MCLog.d(MCManager::class.java.simpleName, "onReadSuccess: 读取Info成功结束")
        callback.onReadSuccess(mcModel, tagInfo, limit, control, firmVer)
        // The disconnect comes after the success callback and happens only when auto-disconnect is
        // on.
        if (MCManager.isAutoDisConnect) MCManager.bleManager.disconnect(bleDevice)
    }

    override fun onReadFailure(exception: BleException) {
        callback.onReadFail(
            mcModel.mac,
            MCBleException(111, "读取标签信息异常")
        )
    }
}
