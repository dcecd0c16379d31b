/*
 * Closes the fragment's temperature loading dialog, if one exists.
 */
package com.briberen.coldchain.fragment

internal class OnReadFinishDismiss(private val fragment: ReceiveOrderFragment) : () -> Unit {
    override fun invoke() {
        fragment.tempLoadingDialog?.dismiss()
    }
}
