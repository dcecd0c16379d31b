/*
 * Sets the fragment's loading dialog to the given progress value during a read.
 */
package com.briberen.coldchain.fragment

internal class BleReadTempReading(private val fragment: ReceiveDirectFragment,
                         private val value: Int):()->Unit {
    override fun invoke() {
        fragment.tempLoadingDialog?.setProgress(value)
    }
}
