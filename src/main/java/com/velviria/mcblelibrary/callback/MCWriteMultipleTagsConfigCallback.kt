/*
 * The callbacks for an interval write across several tags: a start for each tag with its position
 * and the total, failure, disconnect, and the final lists of tags that succeeded and failed.
 */
package com.velviria.mcblelibrary.callback

import com.velviria.mcblelibrary.data.MCBleException

/**
 * 多标签写入记录间隔回调
 */
abstract class MCWriteMultipleTagsConfigCallback {

    abstract fun onWriteStart(mcId: String, tagIndex: Int, tagCount: Int)

    abstract fun onWriteFinish(successList: MutableList<String>, failedList: MutableList<String>)

    abstract fun onWriteFail(mcId: String, exception: MCBleException)

    abstract fun onDisConnect(mcId: String, isActiveDisConnected: Boolean)
}
