/*
 * Wraps the end of a multi-tag write as a no-argument function that reports the success and fail
 * lists to callback.
 */
package com.velviria.mcblelibrary

import com.velviria.mcblelibrary.callback.MCWriteMultipleTagsConfigCallback
import java.util.ArrayList

internal class FinishWriteAction(
    private val callback: MCWriteMultipleTagsConfigCallback,
    private val successList: ArrayList<String>,
    private val failList: ArrayList<String>
) : () -> Unit {
    override fun invoke() {
        callback.onWriteFinish(successList, failList)
    }
}
