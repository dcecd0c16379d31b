/*
 * Deferred action that, when run, calls MCManager.generalConnect for the stored tag and device
 * with the same outer connect callback.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.data.MCBroadcastModel

internal class MCManagerTagInfoConnectFailAction(
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice,
    private val outer: ReadTagInfoConnectCallback): () -> Unit {
    override fun invoke() {
        MCManager.generalConnect(mcModel, bleDevice, outer)
    }
}
