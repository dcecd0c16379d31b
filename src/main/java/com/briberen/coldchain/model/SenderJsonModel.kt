/*
 * Builds the serializable payload that carries sender data with a coordinate string, an OS code,
 * the app version and the device maker and model.
 */
package com.briberen.coldchain.model

import android.os.Build
import com.dylanc.longan.application
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults are computed at construction, so the application context must already exist;
 * kotlinx.serialization leaves out default-valued fields unless encodeDefaults is set.
 */
@Serializable
data class SenderJsonModel(
    val data: SenderData,
    @SerialName("sendCoordinate") var gps: String = "0.00000,0.00000",
    val sendOS: Int = 2,
    val version: String = application.packageManager.getPackageInfo(application.packageName, 0).versionName,
    val platform: String = "${Build.MANUFACTURER} ${Build.MODEL}"
)
