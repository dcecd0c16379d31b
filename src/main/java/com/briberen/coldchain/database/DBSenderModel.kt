package com.briberen.coldchain.database

/**
 * One sent tag and point, stored after a shipment is registered: bid is the tag, oid the point
 * (order) number, mailNo its second number; temperature at sending, time in seconds.
 */
data class DBSenderModel(
    val bid: String,
    val oid: String,
    val mailNo: String = "",
    val goodsName: String = "",
    val temperature: Double = 0.0,
    val time: Long = 0,
    val id: Long = 0
) {
    val mac: String get() = bid
    val number: String get() = oid
    val secondNumber: String get() = mailNo
    val goodsType: String get() = goodsName
}
