/*
 * Runs when a read starts: it puts the tag's mcId into the loading dialog text and sets progress
 * to 1.
 */
package com.briberen.coldchain.fragment

import com.briberen.coldchain.R

internal class BleReadTempStart(private val fragment: ReceiveDirectFragment,
                       private val mcId: String):()->Unit {
    override fun invoke() {
        fragment.tempLoadingDialog?.setContent(
            fragment.getString(
                R.string.mmc_temp_loading,
                mcId
            )
        )
        fragment.tempLoadingDialog?.setProgress(1)
    }
}
