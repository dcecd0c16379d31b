package com.briberen.coldchain.database

import android.os.Parcelable
import com.briberen.coldchain.model.ReceiveDirectRegisterModel
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel
import kotlinx.parcelize.Parcelize

/**
 * One received tag ("small order"): its tag, tray, order numbers (comma-joined), goods, the record
 * interval (seconds), when it was saved and the window read (seconds), whether it was uploaded
 * (isUpload 1) and the records' max, min and average. id is the local row, orderId the server's
 * order. Its records are DBTemperature rows under id.
 */
@Parcelize
data class DBReceiveOrder(
    var id: Long = 0,
    var orderId: Long = 0,
    var mac: String = "",
    var trayNumber: String = "",
    var orderNum: String = "",
    var secNum: String = "",
    var goodsType: String = "",
    var goodsName: String = "",
    var interval: Long = 0,
    var saveTime: Long = 0,
    var startTime: Long = 0,
    var endTime: Long = 0,
    var isUpload: Int = 0,
    var isAlarm: Boolean = false,
    var max: Double = 0.0,
    var min: Double = 0.0,
    var average: Double = 0.0
) : Parcelable {
    companion object {
        /**
         * Stores a direct receipt: the tag read (the first of successTagList) under the order
         * registered for it, with its records, received at timestamp (seconds). A record outside
         * the order's temperature limits marks it as an alarm. Returns it with its id.
         */
        fun init(
            orderModel: ReceiveDirectRegisterModel?,
            successTagList: List<MCMultipleTagsTemperaturesModel>,
            timestamp: Long
        ): DBReceiveOrder {
            val tag = successTagList.first()
            val records = tag.temperatureListModel
            val order = DBReceiveOrder(
                orderId = orderModel?.orderId ?: 0L,
                mac = tag.mcModel.mac,
                orderNum = orderModel?.number ?: "",
                goodsType = orderModel?.goodType ?: "",
                goodsName = orderModel?.goodType ?: "",
                interval = tag.mcModel.intervalSecond().toLong(),
                saveTime = timestamp,
                startTime = records.minOfOrNull { it.time } ?: timestamp,
                endTime = timestamp,
                isAlarm = orderModel != null &&
                    records.any { it.temperature > orderModel.highTemp || it.temperature < orderModel.lowTemp },
                max = tag.max,
                min = tag.min,
                average = tag.average
            )
            val temperatures = records.map {
                DBTemperature(
                    mac = tag.mcModel.mac,
                    time = it.time,
                    temperature = it.temperature,
                    humidity = it.humidity,
                    bleIndex = it.bleIndex
                )
            }
            return DBUtil.getInstance().insertReceiveOrder(order, temperatures)
        }
    }
}
