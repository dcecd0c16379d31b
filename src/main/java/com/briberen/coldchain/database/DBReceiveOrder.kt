package com.briberen.coldchain.database

import android.os.Parcelable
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
) : Parcelable
