package com.velviria.mcblelibrary

/**
 * FFF4 读取范围: the record indexes from [startIndex] to [endIndex], both included.
 */
data class MCFFF4Model(
    val startIndex: Int,
    val endIndex: Int,
    val descending: Boolean
) {
    /**
     * 需要读取的条数
     */
    fun maxCount(): Int = endIndex - startIndex + 1
}
