/*
 * A function object that, when invoked, reports a notify timeout with code 108 through the
 * manager's shared temperature list callback.
 */
package com.velviria.mcblelibrary

import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.utils.MCLog

internal class StartFff3NotifyTimeout(private val mcModel: MCBroadcastModel): () -> Unit {
    override fun invoke() {
        MCLog.e("MCManager", "onNotifyFailure: (2.秒测工具类回调) STEP 5: 读取Notify 超时")
        MCManager.readTemperatureListCallBack. onReadFail(mcModel.mac, MCBleException(108, "读取Notify失败超时"))
    }
}
