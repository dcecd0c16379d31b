/*
 * Stand-in for AndroidPicker's OnDatimePickedListener (com.github.gzuliyujiang.wheelpicker.contract):
 * told the chosen date and time, month counted from 1.
 */
package com.github.gzuliyujiang.wheelpicker.contract

fun interface OnDatimePickedListener {
    fun onDatimePicked(year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int)
}
