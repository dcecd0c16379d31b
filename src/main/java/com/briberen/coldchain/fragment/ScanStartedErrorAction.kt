/*
 * Zero-argument callback that shows the ble_err_close tip and then records the not-found state,
 * without offering a rescan button.
 */
package com.briberen.coldchain.fragment

import com.briberen.coldchain.R

internal class ScanStartedErrorAction(private val fragment: ReceiveDirectFragment) : () -> Unit {

    override fun invoke() {
        val errorStr = fragment.getString(R.string.ble_err_close)
        fragment.createTipDialog(content = errorStr)
        fragment.setMmcNotFount()
    }
}
