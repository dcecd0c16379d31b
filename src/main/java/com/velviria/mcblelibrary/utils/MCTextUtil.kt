package com.velviria.mcblelibrary.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.exp
import kotlin.math.ln

object MCTextUtil {

    /**
     * 标签 ID 转 MAC: "A1B2C3D4E5F6" -> "A1:B2:C3:D4:E5:F6"
     */
    fun mcIdToMac(mcId: String): String = mcId.uppercase().chunked(2).joinToString(":")

    /**
     * MAC 转标签 ID: "A1:B2:C3:D4:E5:F6" -> "A1B2C3D4E5F6"
     */
    fun mcMacToId(mac: String): String = mac.replace(":", "").uppercase()

    /**
     * 毫秒时间戳 -> 秒, 去掉秒数 (floored to the minute)
     */
    fun getNoSecondTimestamp(timeMillis: Long): Long {
        val seconds = timeMillis / 1000
        return seconds - seconds % 60
    }

    fun formatLocalTime(timeMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(timeMillis))

    /**
     * 固件版本转数字: the digits of the version text, "5.01.03" -> 50103; none -> 0.
     */
    fun firmwareToInt(firmware: String): Int = firmware.filter { it.isDigit() }.toIntOrNull() ?: 0

    /**
     * 平均动力学温度 (MKT) in °C, with ΔH/R = 10000 K.
     */
    fun calculateMKT(temperatures: MutableList<Double>): Double {
        val deltaHOverR = 10000.0
        val sum = temperatures.sumOf { exp(-deltaHOverR / (it + 273.15)) }
        return deltaHOverR / -ln(sum / temperatures.size) - 273.15
    }
}
