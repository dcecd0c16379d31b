package com.velviria.mcblelibrary.data

/**
 * FFF2 记录参数: delay, interval, and for PRO_SEA a record timestamp; [powerOnTime] is unused.
 */
data class MCControlModel(
    val delay: MCEnum.MCRecordDelay,
    val interval: MCEnum.MCRecordInterval,
    val timestamp: Int?,
    val powerOnTime: Int?
) {
    fun intervalSecond(): Int = interval.value * 30
}
