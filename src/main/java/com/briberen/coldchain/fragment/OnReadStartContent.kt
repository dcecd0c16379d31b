/*
 * Updates the loading dialog as reading of one tag begins. It shows a count line and a line naming
 * mcId, and sets progress to 1.
 */
package com.briberen.coldchain.fragment

import com.briberen.coldchain.R
import kotlin.jvm.internal.Ref

internal class OnReadStartContent(
    private val fragment: ReceiveOrderFragment,
    private val readingCount: Ref.IntRef,
    private val contentTotal: Int,
    private val mcId: String,
) : () -> Unit {
    override fun invoke() {
        // readingCount is read when this is invoked, not when it was built, so the caller can
        // advance it between tags.
        val content = fragment.getString(
            R.string.dialog_loading_size,
            readingCount.element,
            contentTotal
        ) + " \n " + fragment.getString(R.string.mmc_temp_loading, mcId)
        fragment.tempLoadingDialog?.setContent(content)
        fragment.tempLoadingDialog?.setProgress(1)
    }
}
