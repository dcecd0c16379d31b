/*
 * Reports a connection timeout to the caller's MCConnectCallback with code 104 for the tag's mac.
 */
package com.velviria.mcblelibrary

import com.velviria.mcblelibrary.callback.MCConnectCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.utils.MCLog

internal class MCManagerConnectTimeout(
    val callback: MCConnectCallback,
    val mcModel: MCBroadcastModel,
) : () -> Unit {

    // 没有及时成功连接蓝牙，则建立连接超时
    override fun invoke() {
        MCLog.e("MCManager", "startedConnect: 建立连接超时")
        // Only logs and reports; it changes neither status nor the current device.
        callback.onConnectFail(mcModel.mac, MCBleException(104, "建立连接超时"))
    }
}
