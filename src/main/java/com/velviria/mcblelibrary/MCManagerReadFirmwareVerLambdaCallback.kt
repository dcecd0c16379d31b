/*
 * Adapts a firmware characteristic read to a plain version-string lambda that always receives a
 * value. On success it gets the decoded bytes, "1.0.0" when the data is null and "1.0.1" when the
 * read fails.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.callback.BleReadCallback
import com.velviria.fastble.exception.BleException
import com.velviria.mcblelibrary.utils.MCLog

class MCManagerReadFirmwareVerLambdaCallback(private val callback: (version: String) -> Unit): BleReadCallback() {
    override fun onReadSuccess(bs: ByteArray?) {

        if(bs == null){
            MCLog.e(MCManager::class.java.simpleName, "ERROR读取固件版本异常1")
            callback("1.0.0")
            return
        }
        val firmVer = String(bs)
        MCLog.d(MCManager::class.java.simpleName, "读取固件版本成功$firmVer")
        callback(firmVer)
    }

    override fun onReadFailure(exception: BleException) {
        callback("1.0.1")
        MCLog.e(MCManager::class.java.simpleName, "ERROR读取固件版本异常2")
    }
}
