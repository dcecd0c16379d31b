package com.briberen.coldchain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** A shipped order whose start time can be reset: its tag, goods type and numbers. */
@Serializable
data class WaybillModelItem(
    @SerialName("start_time")
    var startTime: String = "",
    var mac: String = "",
    @SerialName("good_type")
    var goodtype: String = "",
    var number: String = "",
    var secondnumber: String = ""
)
