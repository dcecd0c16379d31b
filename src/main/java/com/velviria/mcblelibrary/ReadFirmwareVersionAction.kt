/*
 * Packs everything the tag-info flow has gathered into a no-argument function, so
 * MCManager.delayTimeRun can later call MCManager.readFirmwareVer with the broadcast model,
 * device, tag info, optional limit, control model and callback.
 */
package com.velviria.mcblelibrary

import com.velviria.fastble.data.BleDevice
import com.velviria.mcblelibrary.callback.MCReadTagInfoCallback
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCControlModel
import com.velviria.mcblelibrary.data.MCTagInfoModel
import com.velviria.mcblelibrary.data.MCTemperatureLimitModel

internal class ReadFirmwareVersionAction(
    private val mcModel: MCBroadcastModel,
    private val bleDevice: BleDevice,
    private val tagInfo: MCTagInfoModel,
    private val limit: MCTemperatureLimitModel?,
    private val control: MCControlModel,
    private val callback: MCReadTagInfoCallback
) : () -> Unit {
    override fun invoke() {
        MCManager.readFirmwareVer(mcModel, bleDevice, tagInfo, limit, control, callback)
    }
}
