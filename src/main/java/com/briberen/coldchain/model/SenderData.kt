/*
 * init copies the goods type's id, name, limits and interval, adds the humidity limits when a
 * humidity type is given, and encodes the goods type's triggers to a string. SerialName maps the
 * fields to snake_case keys, except content and packages.
 */
package com.briberen.coldchain.model

import com.briberen.coldchain.utils.JsonUtil
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The "data" of a shipment (order/v1/register/): the goods type and humidity limits, the start
 * time and the packages, each binding its tags to its order numbers under its tray number.
 */
@Serializable
data class SenderData(
    @SerialName("profile_id")
    var profileId: Int = 0,
    @SerialName("good_type")
    var goodType: String = "",
    @SerialName("high_temp")
    var highTemp: Double = 0.0,
    @SerialName("low_temp")
    var lowTemp: Double = 0.0,
    @SerialName("high_hum")
    var highHum: Double? = null,
    @SerialName("low_hum")
    var lowHum: Double? = null,
    @SerialName("record_interval")
    var recordInterval: Double = 0.0,
    var content: String = "",
    @SerialName("start_time")
    var startTime: String = "",
    var packages: List<PackageModel> = emptyList()
) {
    companion object {
        fun init(
            goodsType: GoodsTypeModel,
            humidityType: HumidityTypeModel?,
            packages: List<PackageModel>,
            startTime: String
        ): SenderData {
            // The interval is taken from the goods type, not from any tag; highHum and lowHum stay
            // null without a humidity type, and content holds the triggers object as a JSON
            // string.
            return SenderData(
                profileId = goodsType.id,
                goodType = goodsType.goodsName,
                highTemp = goodsType.high,
                lowTemp = goodsType.low,
                highHum = humidityType?.max,
                lowHum = humidityType?.min,
                recordInterval = goodsType.interval,
                content = JsonUtil.json.encodeToString(ContentModel.serializer(), goodsType.content),
                startTime = startTime,
                packages = packages
            )
        }
    }
}
