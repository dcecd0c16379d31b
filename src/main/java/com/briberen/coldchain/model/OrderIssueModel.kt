package com.briberen.coldchain.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

/** One tag (mac) and order number (number) pair that a shipment could not register. */
@Parcelize
@Serializable
data class OrderIssueModel(
    val mac: String = "",
    val number: String = ""
) : Parcelable
