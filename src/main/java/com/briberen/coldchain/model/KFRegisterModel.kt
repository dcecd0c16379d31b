/*
 * Holds one device record as a mutable serializable data class, combining readings such as battery
 * level and temperature limits with identifiers, timing and platform fields.
 */
package com.briberen.coldchain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class KFRegisterModel(
    @SerialName("battery_level")
    var batteryLevel: Int = 0,
    var delayed: Int = 0,
    var goodType: String = "",
    var secondnumber: String = "",
    @SerialName("high_temp")
    var highTemp: Int = 0,
    @SerialName("low_temp")
    var lowTemp: Int = 0,
    var mac: String = "",
    @SerialName("model_num")
    var modelNum: String = "",
    var number: String = "",
    var operate: Int = 0,
    @SerialName("record_interval")
    var recordInterval: Int = 0,
    @SerialName("software_ver")
    var softwareVer: String = "",
    @SerialName("start_time")
    var startTime: String = "",
    var status: Int = 0,
    var operation: Int = 0,

    var platform: Int = 1,
    @SerialName("OS")
    var OS: Int = 0,
    var content: String = ""
)
