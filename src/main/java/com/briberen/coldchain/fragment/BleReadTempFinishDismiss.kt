/*
 * Closes the fragment's temperature loading dialog, if there is one.
 */
package com.briberen.coldchain.fragment

internal class BleReadTempFinishDismiss(private val fragment: ReceiveDirectFragment):()->Unit {
    override fun invoke() {
        fragment.tempLoadingDialog?.dismiss()
    }
}
