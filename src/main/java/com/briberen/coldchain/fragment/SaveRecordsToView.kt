/*
 * Posts the read temperatures, then adds one record row per successful tag, using the fragment's
 * start and end timestamps.
 */
package com.briberen.coldchain.fragment

import android.content.Context
import com.briberen.coldchain.view.ReceiveTagRecordItem

internal class SaveRecordsToView(private val fragment: ReceiveOrderFragment, private val context: Context) {
    fun run() {
        fragment.netPostTemp()
        // Index i pairs each tag with orders[i], so orders must hold at least as many entries as
        // successTagList.
        fragment.successTagList.indices.forEach { i: Int ->
            ReceiveTagRecordItem(context, fragment.binding.llRecord).run {
                val item = fragment.successTagList[i]
                addRecord(i, item, fragment.startTimestamp, fragment.endTimestamp, fragment.orders[i], NoOpProgress)
            }
        }
    }
}
