/*
 * Caches the views of one reset-start-time row: a checkbox inside a container that is visible only
 * in edit mode, a time label and four label rows. The label rows share child ids, so each field is
 * searched within its own row view.
 */
package com.briberen.coldchain.adapter

import android.view.View
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briberen.coldchain.R

/**
 * 重置起运时间列表项的ViewHolder
 */
class ResetStartTimeViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val checkBox = view.findViewById<CheckBox>(R.id.ck_box)

    val ll_ck = view.findViewById<View>(R.id.ll_checkbox)

    /**
     * The adapter calls this on every bind with its current mode. It always unchecks the box, so
     * the adapter sets the real selection afterwards.
     */
    fun goEditing(isEditing: Boolean) {
        ll_ck.visibility = if (isEditing) View.VISIBLE else View.GONE
        checkBox.isChecked = false
    }

    val tv_time = view.findViewById<TextView>(R.id.tv_time)
    val mac_item = view.findViewById<View>(R.id.mac_item)
    /**
     * Scoped to mac_item because tv_title, tv_content and tv_info repeat in each label row.
     */
    val mac_title = mac_item.findViewById<TextView>(R.id.tv_title)
    val mac_content = mac_item.findViewById<TextView>(R.id.tv_content)
    val mac_info = mac_item.findViewById<TextView>(R.id.tv_info)

    val goods_item = view.findViewById<View>(R.id.goods_item)
    val goods_title = goods_item.findViewById<TextView>(R.id.tv_title)
    val goods_content = goods_item.findViewById<TextView>(R.id.tv_content)
    val goods_info = goods_item.findViewById<TextView>(R.id.tv_info)

    val num_item = view.findViewById<View>(R.id.num_item)
    val num_title = num_item.findViewById<TextView>(R.id.tv_title)
    val num_content = num_item.findViewById<TextView>(R.id.tv_content)
    val num_info = num_item.findViewById<TextView>(R.id.tv_info)

    val sec_item = view.findViewById<View>(R.id.sec_no_item)
    val sec_title = sec_item.findViewById<TextView>(R.id.tv_title)
    val sec_content = sec_item.findViewById<TextView>(R.id.tv_content)
    val sec_info = sec_item.findViewById<TextView>(R.id.tv_info)
}
