package com.velviria.mcblelibrary.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable
import java.util.Locale

/**
 * 广播数据: one tag as decoded from its advertisement by MCDataParsing.broadcastParsing.
 * [mac] is the tag id (12 hex digits); [report] is the record interval code (30-second steps).
 */
@Parcelize
@Serializable
data class MCBroadcastModel(
    val mac: String,
    val name: String,
    val deviceName: String,
    val rssi: Int,
    val voltage: Double,
    val battery: Double,
    val temperature: Double,
    val minTemperature: Double,
    val index: Int,
    val humidity: Double,
    val maxIndex: Int,
    val report: Byte,
    val alarmsSustained: Byte,
    val alarm: Byte,
    val version: MCEnum.TagVersion
) : Parcelable {

    val temperatureString: String
        get() = String.format(Locale.US, "%.1f", temperature)

    val batteryString: String
        get() = battery.toInt().toString()

    /**
     * 记录间隔(秒)
     */
    fun intervalSecond(): Int = report.toUByte().toInt() * 30

    fun intervalMinute(): String = "%.1f".format(intervalSecond() / 60.0)

    fun intervalToMinute(): Double = intervalSecond() / 60.0

    /** 记录间隔(分钟), as the backend's record_interval takes it */
    val recordInterval: Int
        get() = intervalSecond() / 60
}
