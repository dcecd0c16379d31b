/*
 * Handles the temperature limit read in the tag info chain. A non-null payload is parsed into a
 * limit model and passed, with the tag info read earlier, to the FFF2 read. A null payload or a
 * read failure is reported to the caller instead.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleReadCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.callback.MCReadTagInfoCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCTagInfoModel
import com.velviria.mcblelibrary.utils.MCLog

internal class ReadTemperatureLimitCallback(
    private val callback: MCReadTagInfoCallback,
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice,
    private val tagInfo:MCTagInfoModel
    ) :
    BleReadCallback() {


    override fun onReadSuccess(bs: ByteArray?) {
        bs ?: run {
            MCLog.e("MCManager", "onReadSuccess: (2.秒测工具类回调 读取温度上下限数据空异常")
            callback.onReadFail(mcModel.mac, MCBleException(112, "读取温度上下限异常空"))
            return
        }
        // This limit model fills the slot that non-PRO_SEA tags pass to readFFF2 as null.
        val limitModel = MCDataParsing.parsingFFF5(bs)

        MCLog.d("MCManager", "onReadSuccess: 读取Limit成功,准备读FFF2")
        MCManager.readFFF2(mcModel,bleDevice,tagInfo,limitModel,callback)
    }


    override fun onReadFailure(exception: BleException?) {
        callback.onReadFail(mcModel.mac, MCBleException(111, "读取标签上下限数据异常"))
    }
}
