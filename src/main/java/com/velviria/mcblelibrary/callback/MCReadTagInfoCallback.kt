/*
 * The callbacks for reading a tag's information: start, success with tag info, FFF2 control
 * settings and firmware text, failure by tag id, and disconnect.
 */
package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCControlModel
import com.velviria.mcblelibrary.data.MCTagInfoModel
import com.velviria.mcblelibrary.data.MCTemperatureLimitModel

/**
 * 读取标签信息回调; [limit] is read only from PRO_SEA tags and is null for the others.
 */
interface MCReadTagInfoCallback {

    fun onReadStart(start: Boolean)

    /**
     * control carries the record delay and interval read back from the tag.
     */
    fun onReadSuccess(
        mcModel: MCBroadcastModel,
        tagInfo: MCTagInfoModel,
        limit: MCTemperatureLimitModel?,
        control: MCControlModel,
        firmware: String
    )

    fun onReadFail(mcId: String, exception: MCBleException)

    fun onDisConnect(mcId: String, isActiveDisConnected: Boolean)
}
