/*
 * Builds the request body from a tag broadcast, a goods type, an optional humidity type and the
 * form's strings, all through init. SerialName gives the JSON keys their snake_case form, while
 * goodType, mac, number, content and the flags keep their own names. orderId, status and platform
 * are left at their defaults by init.
 */
package com.briberen.coldchain.model

import com.briberen.coldchain.utils.JsonUtil
import com.velviria.mcblelibrary.data.MCBroadcastModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Registration of a tag read on direct receipt (order/register/): the tag, the goods type and
 * humidity limits, the order number and the consignee. orderId is filled from the reply.
 */
@Serializable
data class ReceiveDirectRegisterModel(
    @SerialName("order_id")
    var orderId: Long = 0,
    @SerialName("battery_level")
    var batteryLevel: Int = 0,
    var goodType: String = "",
    @SerialName("high_temp")
    var highTemp: Double = 0.0,
    @SerialName("low_temp")
    var lowTemp: Double = 0.0,
    @SerialName("high_hum")
    var highHum: Double? = null,
    @SerialName("low_hum")
    var lowHum: Double? = null,
    var mac: String = "",
    @SerialName("model_num")
    var modelNum: String = "",
    var number: String = "",
    @SerialName("record_interval")
    var recordInterval: Double = 0.0,
    @SerialName("software_ver")
    var softwareVer: String = "",
    @SerialName("start_time")
    var startTime: String = "",
    var content: String = "",
    @SerialName("client_id")
    var clientId: String = "",
    @SerialName("company_address")
    var companyAddress: String = "",
    @SerialName("contact_id")
    var contactId: String = "",
    @SerialName("contact_number")
    var contactNumber: String = "",
    var status: Int = 1,
    var platform: Int = 1
) {
    companion object {
        /**
         * With no humidity type, highHum and lowHum stay null rather than becoming numbers.
         * Battery, model number and record interval come from the broadcast through toInt,
         * version.toRaw and intervalToMinute.
         */
        fun init(
            mcBroadcastModel: MCBroadcastModel,
            goodsType: GoodsTypeModel,
            humidityType: HumidityTypeModel?,
            orderNo: String,
            company: String,
            address: String,
            contact: String,
            phone: String,
            softwareVer: String,
            startTime: String
        ): ReceiveDirectRegisterModel {
            // content is the goods type's trigger object encoded to text with the ContentModel
            // serializer, so the body carries it as a JSON string inside a field, e.g.
            // "content":"{\"triggers\":[...]}"; orderId stays 0 and status and platform stay 1.
            return ReceiveDirectRegisterModel(
                batteryLevel = mcBroadcastModel.battery.toInt(),
                goodType = goodsType.goodsName,
                highTemp = goodsType.high,
                lowTemp = goodsType.low,
                highHum = humidityType?.max,
                lowHum = humidityType?.min,
                mac = mcBroadcastModel.mac,
                modelNum = mcBroadcastModel.version.toRaw(),
                number = orderNo,
                recordInterval = mcBroadcastModel.intervalToMinute(),
                softwareVer = softwareVer,
                startTime = startTime,
                content = JsonUtil.json.encodeToString(ContentModel.serializer(), goodsType.content),
                clientId = company,
                companyAddress = address,
                contactId = contact,
                contactNumber = phone
            )
        }
    }
}
