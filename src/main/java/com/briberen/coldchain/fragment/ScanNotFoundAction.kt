/*
 * Zero-argument callback that shows the mmc_not_found alert, whose confirm button restarts the
 * fragment's scan.
 */
package com.briberen.coldchain.fragment

import com.briberen.coldchain.R

internal class ScanNotFoundAction(private val fragment: ReceiveDirectFragment) : () -> Unit {

    override fun invoke() {
        val tip = fragment.getString(R.string.mmc_not_found)
        val cmdStr = fragment.getString(R.string.scan_again)
        fragment.createAlertDialog(msg = tip, confirmStr = cmdStr, onOkClick = { _, _ ->
            fragment.startScan()
        })
        // Reached once the dialog call returns, whether or not the rescan is later confirmed.
        fragment.setMmcNotFount()
    }
}
