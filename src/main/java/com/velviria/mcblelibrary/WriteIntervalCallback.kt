/*
 * Handles the FFF2 write of writeInterval. Success reports the tag to the caller and disconnects
 * when auto-disconnect is on; failure reports code 110.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleWriteCallback
import com.velviria.fastble.data.BleDevice
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.callback.MCWriteConfigCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.utils.MCLog

/**
 * dataArray is used only for its size in the success log; mcId names the tag in logs and in
 * failure reports.
 */
internal class WriteIntervalCallback(
    private val dataArray: ByteArray,
    private val callback: MCWriteConfigCallback,
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice,
    private val mcId: String
) : BleWriteCallback() {

    /**
     * current, total and justWrite are ignored, so a single call counts as the whole write being
     * finished.
     */
    override fun onWriteSuccess(current: Int, total: Int, justWrite: ByteArray?) {
        MCLog.d("MCManager", "onWriteSuccess: (3.秒测工具类回调) $mcId 写入FFF2成功 ${dataArray.size} byte")
        // Success reports the full broadcast model, while failure (code 110) reports only mcId.
        callback.onWriteSuccess(mcModel)
        // Disconnection happens only on success; after a failed write the connection is left as it
        // is.
        if (MCManager.isAutoDisConnect) MCManager.bleManager.disconnect(bleDevice)
    }

    override fun onWriteFailure(exception: BleException?) {
        MCLog.e("MCManager", "onWriteFailure: (3.秒测工具类回调) $mcId 写入FFF2失败 $exception")
        callback.onWriteFail(mcId, MCBleException(110, "写入记录间隔失败"))
    }
}
