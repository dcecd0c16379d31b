/*
 * Builds one row per tag reading inside parent and later updates its status text. addRecord fills
 * a row and tags its status view with record_ plus the MAC. setUploadStatus finds that view
 * through the same tag, so addRecord must run for a MAC before its status can change.
 */
package com.briberen.coldchain.view

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.ViewCompat
import com.briberen.coldchain.R
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.model.ReceiverOrderModel
import com.briberen.coldchain.utils.MCDate
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel

/**
 * The record rows of a receipt, in parent: one row a tag read, with its order, the window read,
 * the records' count, max, min and average, and its upload status, which setUploadStatus changes
 * later by the tag's MAC.
 */
class ReceiveTagRecordItem(private val context: Context, private val parent: ViewGroup) {

    fun addRecord(
        index: Int,
        item: MCMultipleTagsTemperaturesModel,
        startTimestamp: Long,
        endTimestamp: Long,
        order: ReceiverOrderModel,
        progress: (Int) -> Unit
    ) {
        val root = LayoutInflater.from(context).inflate(R.layout.layout_receive_tag_record_item, parent, false)
        val mac = item.mcModel.mac
        val unit = MCAppConfig.getTempUnit()
        ViewCompat.requireViewById<TextView>(root, R.id.tv_title).text =
            "${index + 1}. ${context.getString(R.string.mmc_tag_id)} $mac  ${context.getString(R.string.order_no)} ${order.number}"
        // Start and end are seconds shown in local time, and the count is the size of the record
        // list. format uses the default locale, so the decimal mark follows the phone's settings.
        var summary = "${context.getString(R.string.start_time)} ${MCDate.secondToLocal(startTimestamp)}  " +
            "${context.getString(R.string.end_time)} ${MCDate.secondToLocal(endTimestamp)}\n" +
            "${context.getString(R.string.record_count)} ${item.temperatureListModel.size}  " +
            "${context.getString(R.string.record_max_min)} %.1f/%.1f%s  平均 %.1f%s".format(item.max, item.min, unit, item.average, unit)
        // The humidity line is added only when the broadcast humidity is above zero; %% prints a
        // literal percent sign.
        if (item.mcModel.humidity > 0) {
            summary += "\n%.1f/%.1f%%RH  平均 %.1f%%RH".format(item.maxHumidity, item.minHumidity, item.aveHumidity)
        }
        ViewCompat.requireViewById<TextView>(root, R.id.tv_content).text = summary
        ViewCompat.requireViewById<TextView>(root, R.id.tv_info).apply {
            // This is the tag setUploadStatus looks for; the row starts in the uploading state.
            tag = statusTag(mac)
            setText(R.string.temp_uploading)
        }
        parent.addView(root)
        // Reports 100 as soon as the row is added, with no intermediate steps.
        progress(100)
    }

    /** status 1: uploaded; any other: not uploaded (2: the upload failed). */
    fun setUploadStatus(mac: String, status: Int) {
        // findViewWithTag searches parent and its children by tag equality; a MAC with no row
        // changes nothing.
        val tv = parent.findViewWithTag<TextView>(statusTag(mac)) ?: return
        // Only 1 counts as uploaded (green); every other value shows not uploaded in red.
        if (status == 1) {
            tv.setText(R.string.temp_upload_success)
            tv.setTextColor(ContextCompat.getColor(context, R.color.green_mmc))
        } else {
            tv.setText(R.string.temp_upload_not)
            tv.setTextColor(ContextCompat.getColor(context, R.color.red_mmc))
        }
    }

    private fun statusTag(mac: String) = "record_$mac"
}
