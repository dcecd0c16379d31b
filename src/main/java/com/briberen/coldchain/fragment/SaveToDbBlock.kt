/*
 * Stores the trial read on the phone (called off the main thread): the tag's records within the
 * chosen window as one DBReceiveOrder with its DBTemperature rows, marked as an alarm when a record
 * leaves the page's temperature limits, or its humidity limits when the tag measures humidity.
 * The stored order, with its new id, becomes the page's dbOrder for the chart.
 */
package com.briberen.coldchain.fragment

import com.briberen.coldchain.database.DBReceiveOrder
import com.briberen.coldchain.database.DBTemperature
import com.briberen.coldchain.database.DBUtil
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel

internal fun saveToDbBlock(fragment: TryModeFragment, model: MCMultipleTagsTemperaturesModel, nowTime: Long) {
    val mac = model.mcModel.mac
    val records = model.temperatureListModel
    val hasHumidity = records.any { it.humidity > 0 }
    val isAlarm = records.any {
        it.temperature > fragment.maxTemp || it.temperature < fragment.minTemp ||
            (hasHumidity && (it.humidity > fragment.maxHum || it.humidity < fragment.minHum))
    }
    val order = DBReceiveOrder(
        mac = mac,
        interval = model.mcModel.intervalSecond().toLong(),
        saveTime = nowTime,
        startTime = fragment.startTimestamp,
        endTime = fragment.endTimestamp,
        isAlarm = isAlarm,
        max = model.max,
        min = model.min,
        average = model.average
    )
    val temperatures = records.map {
        DBTemperature(
            mac = mac,
            time = it.time,
            temperature = it.temperature,
            humidity = if (hasHumidity) it.humidity else -1.0,
            bleIndex = it.bleIndex
        )
    }
    fragment.dbOrder = DBUtil.getInstance().insertReceiveOrder(order, temperatures)
}
