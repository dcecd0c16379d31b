/*
 * Marks one tag's upload result in the fragment's views. It records the result against the tag's
 * MAC in a record row, then relabels the tag's text view as received. Because it touches views,
 * run belongs on the UI thread.
 */
package com.briberen.coldchain.fragment

import android.content.Context
import android.widget.TextView
import com.dylanc.longan.getCompatColor
import com.briberen.coldchain.R
import com.briberen.coldchain.model.OrderUpdateResponse
import com.briberen.coldchain.view.ReceiveTagRecordItem
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel

internal class UploadStatusUpdate(
    private val context: Context,
    private val fragment: ReceiveOrderFragment,
    private val response: OrderUpdateResponse,
    private val model: MCMultipleTagsTemperaturesModel,
) {
    fun run() {
        ReceiveTagRecordItem(context, fragment.binding.llRecord).run {
            // checkResponse judges the code and message, and its boolean selects status 1 or 2
            // below.
            val success = fragment.checkResponse(response.code, response.message)
            // 1 = uploaded, 2 = upload failed
            setUploadStatus(
                model.mcModel.mac, if (success) {
                    1
                } else {
                    2
                }
            )
        }
        // The text view is looked up by the MAC used as its view tag. A missing view or no match
        // changes nothing, and a match is marked received even when the upload failed.
        fragment.view?.findViewWithTag<TextView>(model.mcModel.mac)?.run {
            setText(R.string.mmc_received)
            setTextColor(fragment.getCompatColor(R.color.green_mmc))
        }
    }
}
