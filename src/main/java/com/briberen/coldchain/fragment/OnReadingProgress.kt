/*
 * Pushes one fixed progress value to the fragment's loading dialog.
 */
package com.briberen.coldchain.fragment

internal class OnReadingProgress(private val fragment: ReceiveOrderFragment, private val value: Int) : () -> Unit {
    override fun invoke() {
        fragment.tempLoadingDialog?.setProgress(value)
    }
}
