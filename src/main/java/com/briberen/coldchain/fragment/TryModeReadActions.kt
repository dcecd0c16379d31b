/*
 * The trial page's read steps, run on the main thread by TryModeFragment's read callbacks: the
 * loading dialog names the tag being read and follows the progress; at the end it reaches 100,
 * the results go to readTempListFinish, and 200 ms later the dialog closes.
 */
package com.briberen.coldchain.fragment

import com.briberen.coldchain.R
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel

internal fun onReadStartAction(fragment: TryModeFragment, mcId: String) {
    fragment.tempLoadingDialog?.setContent(fragment.getString(R.string.mmc_temp_loading, mcId))
    fragment.tempLoadingDialog?.setProgress(1)
}

internal fun onReadingAction(fragment: TryModeFragment, progress: Int) {
    fragment.tempLoadingDialog?.setProgress(progress)
}

internal fun onReadFinishAction(
    fragment: TryModeFragment,
    successList: List<MCMultipleTagsTemperaturesModel>,
    failedList: List<String>
) {
    fragment.tempLoadingDialog?.setProgress(100)
    fragment.readTempListFinish(successList, failedList)
}

internal fun onReadFinishDelay(fragment: TryModeFragment) {
    fragment.tempLoadingDialog?.dismiss()
}
