/*
 * Forwards one tag's part of a multi-tag interval write to the multi-tag callback, and adds the
 * tag's id to successList or failList, both passed in by the caller. A failure hands the latch to
 * ReleaseLatch through MCManager.delayTimeRun after 1000 ms. A success does not touch the latch:
 * it disconnects MCManager.currentBleDevice, and the onDisConnect that follows schedules
 * ReleaseLatchIfPending on the latch, again after 1000 ms.
 */
package com.velviria.mcblelibrary

import com.velviria.mcblelibrary.callback.MCWriteConfigCallback
import com.velviria.mcblelibrary.callback.MCWriteMultipleTagsConfigCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.utils.MCLog
import java.util.ArrayList
import java.util.concurrent.CountDownLatch

internal class MultipleWriteIntervalCallback(
    private val callback: MCWriteMultipleTagsConfigCallback,
    private val item: MCBroadcastModel,
    private val index: Int,
    private val readList: List<MCBroadcastModel>,
    private val failList: ArrayList<String>,
    private val latch: CountDownLatch,
    private val successList: ArrayList<String>
) : MCWriteConfigCallback {

    override fun onWriteStart() {
        // Passes this tag's index, and the size of readList as the tag count.
        callback.onWriteStart(item.mac, index, readList.size)
    }

    override fun onWriteFail(mcId: String, exception: MCBleException) {
        MCLog.e("MCManager", "onWriteFail: $mcId  修改间隔失败: $exception")
        failList.add(mcId)
        MCManager.delayTimeRun(1000, ReleaseLatch(latch))
    }

    override fun onWriteSuccess(mcModel: MCBroadcastModel) {
        MCLog.d("MCManager", "onWriteSuccess: ${mcModel.mac} 写入成功")
        successList.add(mcModel.mac)
        MCManager.disConnect(MCManager.currentBleDevice)
    }

    override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {
        MCLog.e("MCManager", "onDisConnect: $mcId 连接断开 改间隔主动: $isActiveDisConnected, latch锁数量: ${latch.count}")
        callback.onDisConnect(mcId, isActiveDisConnected)
        MCManager.delayTimeRun(1000, ReleaseLatchIfPending(latch))
    }
}
