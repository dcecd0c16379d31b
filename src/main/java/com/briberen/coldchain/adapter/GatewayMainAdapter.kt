/*
 * Binds an adapter-owned, mutable list of gateway tag records to RecyclerView rows showing MAC,
 * tray, time, temperature and allowed range, and forwards row taps to the supplied action. Row
 * style follows the rssi field: 9999 and 9998 give a gray row, any other value a red or blue row
 * by alarm state. The list is changed in place through clearList, updateList and sortItemList.
 */
package com.briberen.coldchain.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.recyclerview.widget.RecyclerView

import com.dylanc.longan.TAG
import com.briberen.coldchain.R
import com.briberen.coldchain.model.GatewayItemModel
import com.briberen.coldchain.utils.MCDate
import com.briberen.coldchain.utils.MCLog

class GatewayMainAdapter(
    private val models: ArrayList<GatewayItemModel>,
    val action: (GatewayItemModel) -> Unit
) : RecyclerView.Adapter<GatewayMainAdapter.GatewayMainViewHolder>() {

    inner class GatewayMainViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMac: TextView = view.findViewById(R.id.tv_mac)
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val tvTray: TextView = view.findViewById(R.id.tv_tray)
        val tvTemp: TextView = view.findViewById(R.id.tv_temperature)
        val tvRange: TextView = view.findViewById(R.id.tv_range)
        val content: ViewGroup = view.findViewById(R.id.gateway_main_content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GatewayMainViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_gateway_tag, parent, false)
        return GatewayMainViewHolder(view)
    }

    override fun onBindViewHolder(holder: GatewayMainViewHolder, position: Int) {
        val model = models[position]
        // The time is formatted with pattern MM/dd HH:mm and reused by every branch below.
        val localTime = MCDate.secondToLocal(model.time, "MM/dd HH:mm")
        holder.tvMac.text = model.mac
        holder.tvTray.text = model.tray
        // Example: minTemp 2.0 and maxTemp 8.0 give "2.0 ~ 8.0 ℃", inserted into the
        // gateway_temp_range string; the decimal separator follows the default locale.
        holder.tvRange.text = holder.itemView.context.getString(R.string.gateway_temp_range,
            String.format("%.1f ~ %.1f %s", model.minTemp, model.maxTemp, "℃"))

        // Both 9999 and 9998 gray the row and show N/A instead of signal data; they differ only in
        // the temperature text.
        when (model.rssi) {
            9999 -> {
                holder.content.background = AppCompatResources.getDrawable(holder.itemView.context, R.drawable.bg_gateway_item_gray)
                holder.tvTime.text = "$localTime N/A"
                holder.tvTemp.text = "--"
            }
            9998 -> {
                holder.content.background = AppCompatResources.getDrawable(holder.itemView.context, R.drawable.bg_gateway_item_gray)
                holder.tvTime.text = "$localTime N/A"
                holder.tvTemp.text = holder.itemView.context.getString(R.string.gateway_offline)
            }
            else -> {
                // The rssi string is filled with rssi and battery and placed on a second line
                // below the time.
                val rssi = holder.itemView.context.getString(R.string.rssi, model.rssi, model.battery)
                holder.tvTime.text = "$localTime \n$rssi"
                holder.tvTemp.text = String.format("%.1f", model.temperature)
                if (model.isAlarm) {
                    holder.content.background = AppCompatResources.getDrawable(holder.itemView.context, R.drawable.bg_gateway_item_red)
                } else {
                    holder.content.background = AppCompatResources.getDrawable(holder.itemView.context, R.drawable.bg_gateway_item_blue)
                }
            }
        }
        // The listener is set on every bind so a recycled row always reports its current model.
        holder.content.setOnClickListener {
            action(model)
        }
    }

    override fun getItemCount(): Int = models.size

    fun getList() = models

    fun clearList() {
        notifyItemRangeRemoved(0, models.size)
        models.clear()
    }

    /**
     * Replaces contents in place, so the list passed to the constructor and returned by getList
     * changes too.
     */
    fun updateList(newModels: List<GatewayItemModel>) {
        models.clear()
        models.addAll(newModels)

    }

    @SuppressLint("NotifyDataSetChanged")
    fun sortItemList() {
        MCLog.e(TAG, "排序前: $models")
        // Rows whose rssi is not 9998 come first, then alarm rows ahead of the rest; sortWith is
        // stable, so ties keep their order. Example: A(9998, alarm), B(-60), C(-70, alarm) sorts
        // to C, B, A.
        val comparator = compareByDescending<GatewayItemModel> { it.rssi != 9998 }
            .thenByDescending { it.isAlarm }
        models.sortWith(comparator)
        MCLog.e(TAG, "排序后: $models")
        // A full refresh is used because the sort can move any row.
        notifyDataSetChanged()
    }
}
