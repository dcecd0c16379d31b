/*
 * Handles the read of the FFF2 characteristic in the history-read sequence. It parses the bytes,
 * stores the result in MCManager.currentTagFFF2 and combines it with the earlier FFF1 model and
 * the requested time range into a control model, which is then written to FFF4. Null data or a
 * failed read instead reports error 106 to MCManager.readTemperatureListCallBack and ends the
 * sequence for this tag.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleReadCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.utils.MCLog

class MCManagerReadFFF2Callback(
    private val mcModel: MCBroadcastModel,
    private val f1Model: MCFFF1Model,
    private val startTime: Long,
    private val endTime: Long,
    private val bleDevice: BleDevice
): BleReadCallback() {

    override fun onReadSuccess(bs: ByteArray?) {
        if(bs == null){
            MCLog.e(MCManager::class.java.simpleName, "onReadSuccess: (2.秒测工具类回调) STEP 3.5: 读取时间戳数据异常")
            MCManager.readTemperatureListCallBack.onReadFail(
                mcModel.mac,
                MCBleException(106, "读取温度历史count异常")
            )
            return
        }
        val fff2Model = MCDataParsing.parsingFFF2(bs)
        MCManager.currentTagFFF2 = fff2Model
        // The current wall-clock time is taken at the moment FFF2 arrives and is passed alongside
        // the requested startTime and endTime.
        val controlModel = MCDataParsing.makeFFF4ModelWithControl(f1Model, fff2Model, System.currentTimeMillis(), startTime, endTime)
        MCLog.d(MCManager::class.java.simpleName, "onReadSuccess: (2.秒测工具类回调) STEP 3: 封装FFF4成功 $controlModel")
        MCManager.writeFFF4(mcModel, bleDevice, controlModel)

    }

    override fun onReadFailure(exception: BleException) {
        MCManager.readTemperatureListCallBack.onReadFail(
            mcModel.mac,
            MCBleException(106, "读取温度历史时间戳失败")
        )
    }


}
