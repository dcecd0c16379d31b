/*
 * Handles the FFF2 read in the tag-info flow. When the bytes are not null, parsingFFF2 turns them
 * into a control model, and ReadFirmwareVersionAction is scheduled with tagInfo, limit and that
 * control model. Errors go to the caller's own callback, keyed by mcModel.mac: code 113 when the
 * read returns null and 111 when it fails.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleReadCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.callback.MCReadTagInfoCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCTagInfoModel
import com.velviria.mcblelibrary.data.MCTemperatureLimitModel
import com.velviria.mcblelibrary.utils.MCLog

internal class ReadFFF2Callback(
    private val callback: MCReadTagInfoCallback,
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice,
    private val tagInfo: MCTagInfoModel,
    private val limit: MCTemperatureLimitModel?
) : BleReadCallback() {
    override fun onReadSuccess(bs: ByteArray?) {

        if (bs != null) {
            MCLog.d("MCManager", "onReadSuccess: 读取FFF2成功")
            val control = MCDataParsing.parsingFFF2(bs)

            // The firmware read does not start here directly; it is handed to
            // MCManager.delayTimeRun with the value 150.
            MCManager.delayTimeRun(
                150,
                ReadFirmwareVersionAction(
                    mcModel, bleDevice, tagInfo, limit, control, callback
                )
            )
        } else {
            MCLog.e("MCManager", "onReadSuccess: (2.秒测工具类回调 读取记录时间戳空异常")
            callback.onReadFail(mcModel.mac, MCBleException(113, "读取记录时间戳常空"))
        }
    }

    override fun onReadFailure(exception: BleException?) {
        callback.onReadFail(mcModel.mac, MCBleException(111, "读取标签信息异常"))
    }

}
