package com.briberen.coldchain.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import com.briberen.coldchain.R

/**
 * One row of the receive page's order list, added to parent: a second number, or a tag with its
 * order number and a status text tagged with the tag's MAC, which the page finds by that tag to
 * show the tag's reading and receipt.
 */
class ReceiveInfoItem(context: Context, parent: ViewGroup) {
    private val root: View =
        LayoutInflater.from(context).inflate(R.layout.layout_receive_info_item, parent, false)
    private val tvTitle: TextView = ViewCompat.requireViewById<TextView>(root, R.id.tv_title)
    private val tvContent: TextView = ViewCompat.requireViewById<TextView>(root, R.id.tv_content)
    private val tvInfo: TextView = ViewCompat.requireViewById<TextView>(root, R.id.tv_info)

    init {
        parent.addView(root)
    }

    fun initSec(secNum: String) {
        tvTitle.setText(R.string.second_no)
        tvContent.text = secNum
        tvInfo.visibility = View.GONE
    }

    fun initKFMacNumber(mac: String, number: String) {
        tvTitle.text = "${root.context.getString(R.string.mmc_tag_id)} $mac"
        tvContent.text = "${root.context.getString(R.string.order_no)} $number"
        tvInfo.setText(R.string.ble_scanning)
        tvInfo.tag = mac
    }
}
