/*
 * Runs when a BLE temperature read ends: it sets the fragment's loading dialog to 100 and passes
 * the success and failure lists to the fragment.
 */
package com.briberen.coldchain.fragment

import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel

internal class BleReadTempFinishProgress(private val fragment: ReceiveDirectFragment,
                                private val successList: List<MCMultipleTagsTemperaturesModel>,
                                private val failedList: List<String>
    ):()->Unit {
    override fun invoke() {
        fragment.tempLoadingDialog?.setProgress(100)
        fragment.readTempListFinish(successList, failedList)
    }
}
