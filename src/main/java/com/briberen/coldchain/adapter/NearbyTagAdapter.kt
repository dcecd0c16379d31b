/*
 * Shows one row per broadcast model with its mac, signal strength with battery, temperature and
 * battery text. The adapter keeps the caller's list by reference rather than a copy, so the caller
 * changes that list and then notifies the adapter. setColor only asks for every row to be rebound.
 */
package com.briberen.coldchain.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.briberen.coldchain.R
import com.briberen.coldchain.utils.MCDate
import com.velviria.mcblelibrary.data.MCBroadcastModel

class NearbyTagAdapter(
    private val models: ArrayList<MCBroadcastModel>
) : RecyclerView.Adapter<NearbyTagAdapter.NearbyTagViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NearbyTagViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_nearby_tag, parent, false)
        return NearbyTagViewHolder(view)
    }

    override fun onBindViewHolder(holder: NearbyTagViewHolder, position: Int) {
        holder.tvMac.text = models[position].mac
        // The rssi resource is formatted with the model's rssi and its battery passed through
        // toInt. The next lines prefix the result with the current time formatted as MM/dd HH:mm.
        val rssi = holder.itemView.context.getString(R.string.rssi, models[position].rssi, models[position].battery.toInt())
        val date = MCDate.timeToLocal(System.currentTimeMillis(), "MM/dd HH:mm")
        holder.tvTime.text = "$date $rssi"
        holder.tvTemp.text = models[position].temperatureString
        holder.tvBattery.text = holder.itemView.context.getString(R.string.report_item_battery, models[position].batteryString)
    }

    /**
     * The count follows the shared list. If that list changes without a notify call, RecyclerView
     * can ask for positions that no longer exist.
     */
    override fun getItemCount() = models.size

    fun setColor(color: Int) {
        notifyDataSetChanged()
    }

    inner class NearbyTagViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMac: TextView = view.findViewById(R.id.tv_mac)
        val tvTime: TextView = view.findViewById(R.id.tv_time)
        val tvTemp: TextView = view.findViewById(R.id.tv_temperature)
        val tvBattery: TextView = view.findViewById(R.id.tv_battery)
        val content: ViewGroup = view.findViewById(R.id.gateway_main_content)
    }

}
