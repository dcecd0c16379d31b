/*
 * Holds the views of one received-order card: a time label and four included rows for tag, goods,
 * order number and second order number. Each row reuses the ids tv_title, tv_content and tv_info,
 * so lookups are made inside each row container rather than from the root, where findViewById
 * would return the first match.
 */
package com.briberen.coldchain.adapter

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briberen.coldchain.R

class LocalReceiveViewHolder(view: View) : RecyclerView.ViewHolder(view) {
    val tv_time: TextView
    val mac_item: View
    val mac_title: TextView
    val mac_content: TextView
    val mac_info: TextView
    val goods_item: View
    val goods_title: TextView
    val goods_content: TextView
    val goods_info: TextView
    val num_item: View
    val num_title: TextView
    val num_content: TextView
    val num_info:TextView
    /**
     * LocalReceiveAdapter shows or hides this row depending on whether a second number exists.
     */
    val sec_item: View
    val sec_title: TextView
    val sec_content: TextView
    val sec_info: TextView
    /**
     * Each row container must be found before its children.
     */
    init {
        tv_time = view.findViewById(R.id.tv_time)
        mac_item = view.findViewById(R.id.mac_item)
        mac_title = mac_item.findViewById(R.id.tv_title)
        mac_content = mac_item.findViewById(R.id.tv_content)
        mac_info = mac_item.findViewById(R.id.tv_info)
        goods_item = view.findViewById(R.id.goods_item)
        goods_title = goods_item.findViewById(R.id.tv_title)
        goods_content = goods_item.findViewById(R.id.tv_content)
        goods_info = goods_item.findViewById(R.id.tv_info)
        num_item = view.findViewById(R.id.num_item)
        num_title = num_item.findViewById(R.id.tv_title)
        num_content = num_item.findViewById(R.id.tv_content)
        num_info = num_item.findViewById(R.id.tv_info)
        sec_item = view.findViewById(R.id.sec_no_item)
        sec_title = sec_item.findViewById(R.id.tv_title)
        sec_content = sec_item.findViewById(R.id.tv_content)
        sec_info = sec_item.findViewById(R.id.tv_info)
    }
}
