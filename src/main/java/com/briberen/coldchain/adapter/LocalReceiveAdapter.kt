/*
 * Lists received orders (DBReceiveOrder) as cards with a time badge and rows for tag, goods, order
 * number and an optional second order number. onItemClick gets the bound order with state 0 for a
 * tap and 1 for a long press. Alarm orders are drawn red and others green, and refreshData
 * replaces the whole list and redraws every row.
 */
package com.briberen.coldchain.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briberen.coldchain.R
import com.briberen.coldchain.database.DBReceiveOrder
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.utils.MCDate

class LocalReceiveAdapter(
    val items: ArrayList<DBReceiveOrder>,
    private val onItemClick: (model: DBReceiveOrder, state:Int) -> Unit
) :
    RecyclerView.Adapter<LocalReceiveViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LocalReceiveViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_local_receive, parent, false)
        return LocalReceiveViewHolder(view)
    }

    override fun onBindViewHolder(holder: LocalReceiveViewHolder, position: Int) {
        val item = items[position]
        holder.itemView.setOnClickListener {
            onItemClick(item,0)
        }

        // Returning true consumes the long press, so the tap listener does not also fire.
        holder.itemView.setOnLongClickListener {
            onItemClick(item, 1)
            true
        }

        // Only isUpload 0 counts as not uploaded; any other value shows the success text.
        val isUploadStr =if(item.isUpload==0) holder.itemView.context.getString(R.string.temp_upload_not) else holder.itemView.context.getString(R.string.temp_upload_success)
        // Builds the text from the receive-time label, a space, the local form of endTime and the
        // upload status.
        holder.tv_time.text = " ${holder.itemView.context.getString(R.string.receive_time)}" + " %s".format("${MCDate.secondToLocal(item.endTime)} $isUploadStr")
        // Both the badge and the temperature colour are set in each branch, so a recycled row
        // never keeps the other state's colour.
        if (item.isAlarm) {
            holder.tv_time.setBackgroundResource(R.drawable.bg_round_red)
            holder.mac_info.setTextColor(holder.mac_info.resources.getColor(R.color.red_mmc))
        } else {
            holder.tv_time.setBackgroundResource(R.drawable.bg_round_green)
            holder.mac_info.setTextColor(holder.mac_info.resources.getColor(R.color.green_mmc))
        }
        //设备号信息
        holder.mac_title.setText(R.string.mmc_tag_id)
        holder.mac_content.text = item.mac
        // Shows the average to one decimal plus the configured unit, so 3.46 appears as 3.5
        // followed by the unit.
        holder.mac_info.text = "%.1f%s".format(item.average,MCAppConfig.getTempUnit())

        //货物信息
        holder.goods_title.setText(R.string.goods_type)
        holder.goods_content.text = item.goodsName
        holder.goods_info.text = ""

        //订单号信息
        holder.num_title.setText(R.string.order_no)
        holder.num_content.text = item.orderNum
        holder.num_info.text = ""

        //二级订单号
        if (item.secNum.isNotEmpty()) {
            holder.sec_item.visibility = View.VISIBLE
            holder.sec_title.setText(R.string.second_no)
            holder.sec_content.text = item.secNum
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

    fun refreshData(newItems: List<DBReceiveOrder>) {
        // The list passed to the constructor is emptied and refilled in place.
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }


}
