/*
 * Mutable reading for one device, keyed by MAC address.
 */
package com.briberen.coldchain.model

data class KFItemModel(
    var mac: String,
    var rssi: Int = 0,
    var temperature: Double = 0.0,
    var humidity: Double = 0.0,
    var battery: Int = 0,
    var intervalSecond: Int = 0,
    var isChecked: Boolean = false,
) {
    fun intervalMinute(): String {
        // Converts seconds to minutes with one decimal, so 90 gives "1.5".
        return "%.1f".format(intervalSecond / 60.0)
    }
}
