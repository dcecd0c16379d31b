/*
 * The callbacks for writing a tag's record settings; MultipleWriteIntervalCallback implements it,
 * and WriteRecordIntervalConnectBlock forwards connect events to it.
 */
package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel

/**
 * 写入记录参数回调
 */
interface MCWriteConfigCallback {

    fun onWriteStart()

    fun onWriteFail(mcId: String, exception: MCBleException)

    fun onWriteSuccess(mcModel: MCBroadcastModel)

    fun onDisConnect(mcId: String, isActiveDisConnected: Boolean)
}
