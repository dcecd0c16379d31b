/*
 * Builds the upload payload for an order from one BLE tag's temperature reading, ready for kotlinx
 * serialization. The companion's init starts from an all-default instance, copies the order ids,
 * statistics and firmware details from the tag model, and converts second-based timestamps to UTC
 * strings through MCDate. It then adds the phone model and this app's version name, and maps each
 * recorded reading to a nested Temp entry.
 */
package com.briberen.coldchain.model

import android.os.Build
import com.dylanc.longan.application
import com.briberen.coldchain.utils.MCDate
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class OrderUpdateModel(
    var orderId: List<Int> = emptyList(),
    var deviceMac: String = "",
    var number: String = "",
    var battery: String = "",
    var content: String = "",
    @SerialName("secondnumber") var secondNumber: String = "",
    var endTime: String = "",
    var startTime: String = "",
    var mkt: Double = 0.0,
    var avg: Double = 0.0,
    var highestTemp: Double = 0.0,
    var lowestTemp: Double = 0.0,
    var highestHum: Double = 0.0,
    var lowestHum: Double = 0.0,
    var avgHum: Double = 0.0,
    var softVersion: String = "",
    var modelNum: String = "",
    @SerialName("record_interval") var recordInterval: Double = 0.0,
    var tempList: List<Temp> = emptyList(),
    @SerialName("OS") var receiveOS: Int = 0,
    var receiveCoordinate: String = "",
    var platform: String = "",
    var version: String = "",
    var operation: Int = 2,
) {
    companion object {
        /**
         * Builds a complete payload in one call. startTime, endTime and every reading time must be
         * epoch seconds. battery defaults to "0" when the caller does not supply it.
         */
        fun init(
            orderIds: List<Int>,
            number: String,
            secondNumber: String,
            battery: String = "0",
            content: String = "",
            mcModel: MCMultipleTagsTemperaturesModel,
            startTime: Long,
            endTime: Long,
            location: String
        ): OrderUpdateModel {
            val netModel = OrderUpdateModel()
            netModel.orderId = orderIds
            netModel.deviceMac = mcModel.mcModel.mac
            netModel.number = number
            netModel.secondNumber = secondNumber
            netModel.battery = battery
            netModel.content = content
            // Times arrive in seconds; MCDate expects milliseconds
            netModel.startTime = MCDate.timeToUtc00(startTime * 1000)
            netModel.endTime = MCDate.timeToUtc00(endTime * 1000)
            netModel.mkt = mcModel.mkt
            netModel.avg = mcModel.average
            netModel.highestTemp = mcModel.max
            netModel.lowestTemp = mcModel.min
            netModel.highestHum = mcModel.maxHumidity
            netModel.lowestHum = mcModel.minHumidity
            netModel.avgHum = mcModel.aveHumidity
            netModel.softVersion = mcModel.firmware
            netModel.modelNum = mcModel.mcModel.version.toRaw()
            netModel.recordInterval = mcModel.mcModel.intervalToMinute()
            // Both values are fixed here, and operation repeats its constructor default of 2.
            netModel.receiveOS = 1
            netModel.operation = 2
            netModel.receiveCoordinate = location
            netModel.platform = Build.MODEL
            // Reads the running app's own version name from the package manager each time init is
            // called.
            netModel.version = application.packageManager.getPackageInfo(
                application.packageName, 0
            ).versionName

            val temps = mutableListOf<Temp>()
            // Creates one Temp per reading, in list order; an empty reading list gives an empty
            // tempList.
            mcModel.temperatureListModel.forEach {
                temps.add(Temp().apply {
                    ti = MCDate.timeToUtc00(it.time * 1000)
                    tm = it.temperature
                    seq = it.bleIndex
                    humidity = it.humidity
                })
            }
            netModel.tempList = temps
            return netModel
        }
    }

    @Serializable
    data class Temp(
        var ti: String = "",
        var tm: Double = 0.0,
        var seq: Int = 0,
        @SerialName("h") var humidity: Double = -1.0
    )
}
