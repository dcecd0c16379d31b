/*
 * Holds one humidity profile decoded from JSON with snake_case keys (high_hum becomes max, low_hum
 * becomes min) and made Parcelable for passing between Android components.
 */
package com.briberen.coldchain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Parcelize
@Serializable
data class HumidityTypeModel(
    @SerialName("name")
    val name: String,
    @SerialName("delivery_of_goods_hum")
    val goodsHumidity: String,
    @SerialName("describe")
    val describe: String,
    @SerialName("high_hum")
    val max: Double,
    @SerialName("low_hum")
    val min: Double,
    @SerialName("profileid")
    val id: Int
): Parcelable
