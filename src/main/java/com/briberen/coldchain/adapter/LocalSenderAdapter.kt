/*
 * Lists sent records (DBSenderModel) in the same card shape as the receive list, using
 * LocalSenderViewHolder. A tap calls onItemClick with state 0 and a long press calls it with state
 * 1. Unlike the receive list there is no alarm or upload state, so every card is drawn green.
 * refreshData swaps in the whole new list and redraws all rows.
 */
package com.briberen.coldchain.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.briberen.coldchain.R
import com.briberen.coldchain.database.DBSenderModel
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.utils.MCDate

class LocalSenderAdapter(
    val items: ArrayList<DBSenderModel>,
    private val onItemClick: (model: DBSenderModel, state:Int) -> Unit
) :
    RecyclerView.Adapter<LocalSenderViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalSenderViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_local_sender, parent, false)
        return LocalSenderViewHolder(view)
    }

    override fun onBindViewHolder(holder: LocalSenderViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        holder.itemView.setOnClickListener {
            onItemClick(item,0)
        }

        // Returning true keeps the long press from also triggering the tap listener.
        holder.itemView.setOnLongClickListener {
            onItemClick(item, 1)
            true
        }
        // Builds the text from the send-time label followed by the local form of time.
        holder.tv_time.text = " ${context.getString(R.string.send_time)} " + " %s".format(MCDate.secondToLocal(item.time))

        // Colours are set on every bind even though they never change.
        holder.tv_time.setBackgroundResource(R.drawable.bg_round_green)
        holder.mac_info.setTextColor(holder.mac_info.resources.getColor(R.color.green_mmc))

        //设备号信息
        holder.mac_title.setText(R.string.mmc_tag_id)
        holder.mac_content.text = item.mac
        // Shows the temperature to one decimal with the configured unit, so -18.04 appears as
        // -18.0 followed by the unit.
        holder.mac_info.text = "%.1f%s".format(item.temperature,MCAppConfig.getTempUnit())

        //货物信息
        holder.goods_title.setText(R.string.goods_type)
        holder.goods_content.text = item.goodsType
        holder.goods_info.text = ""

        //订单号信息
        holder.num_title.setText(R.string.order_no)
        holder.num_content.text = item.number
        holder.num_info.text = ""

        //二级订单
        if (item.secondNumber.isNotEmpty()) {
            holder.sec_item.visibility = View.VISIBLE
            holder.sec_title.setText(R.string.second_no)
            holder.sec_content.text = item.secondNumber
            holder.sec_info.text = ""
        } else {
            holder.sec_item.visibility = View.GONE
            holder.sec_title.setText("")
            holder.sec_content.text = ""
            holder.sec_info.text = ""
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun refreshData(newItems: List<DBSenderModel>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }


}
