/*
 * Runs when a batch temperature read ends. It sets the loading dialog to 100, then hands the
 * successful reads and failed entries to the fragment.
 */
package com.briberen.coldchain.fragment

import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel

internal class OnReadFinishProgress(
    private val fragment: ReceiveOrderFragment,
    private val successList: List<MCMultipleTagsTemperaturesModel>,
    private val failedList: List<String>
) : () -> Unit {
    override fun invoke() {
        fragment.tempLoadingDialog?.setProgress(100)
        fragment.readTempListFinish(successList, failedList)
    }
}
