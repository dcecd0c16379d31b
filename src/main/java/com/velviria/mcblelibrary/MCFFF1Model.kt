package com.velviria.mcblelibrary

/**
 * FFF1: the newest record index and the oldest kept index.
 */
data class MCFFF1Model(
    val index: Int,
    val startIndex: Int
)
