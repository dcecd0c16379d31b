/*
 * Pairs a Short mtu with an Int flush value, with no logic.
 */
package com.velviria.mcblelibrary

data class MCFF01Model(
    val mtu: Short,
    val flush: Int
)
