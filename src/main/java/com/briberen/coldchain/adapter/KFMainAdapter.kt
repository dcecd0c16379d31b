/*
 * Shows KFItemModel tag readings in a RecyclerView, one row per model, backed by the mutable list
 * passed to the constructor. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder, where both the checkbox and the row content hand the bound model to action.
 * The list changes only through clearList, updateList, updateItem, insertItem and sortItemList,
 * each of which edits models directly, and getList hands out that same list.
 */
package com.briberen.coldchain.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.dylanc.longan.TAG
import com.briberen.coldchain.R
import com.briberen.coldchain.model.KFItemModel
import com.briberen.coldchain.utils.MCLog

class KFMainAdapter(private val models: ArrayList<KFItemModel>, val action: (KFItemModel) -> Unit) :
    RecyclerView.Adapter<KFMainAdapter.KFMainViewHolder>() {
    /**
     * Views are looked up once per inflated row and reused on every bind.
     */
    inner class KFMainViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvMac: TextView = view.findViewById(R.id.tv_mac)
        val tvRssi: TextView = view.findViewById(R.id.tv_rssi)
        val tvInterval: TextView = view.findViewById(R.id.tv_interval)
        val tvTemp: TextView = view.findViewById(R.id.tv_temperature)
        val tvBattery: TextView = view.findViewById(R.id.tv_battery)
        val checkBox: CheckBox = view.findViewById(R.id.ck_box)
        val content: ViewGroup = view.findViewById(R.id.kf_main_content)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KFMainViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_kufang_tag, parent, false)
        return KFMainViewHolder(view)
    }

    override fun onBindViewHolder(holder: KFMainViewHolder, position: Int) {
        val item = models[position]
        holder.tvMac.text = item.mac
        holder.tvInterval.text = "间隔: ${item.intervalMinute()} min"
        holder.tvRssi.text = "RSSI: ${item.rssi}"
        holder.tvBattery.text = "${holder.itemView.context.getString(R.string.battery)}: ${item.battery}"
        // Humidity is shown only when it is above zero, so temperature 4.0 with humidity 55.0
        // gives "4.0℃ 55.0%RH", while humidity 0 gives "4.0℃".
        if (item.humidity>0) {
            holder.tvTemp.text = String.format("%.1f℃ %.1f%%RH", item.temperature, item.humidity)
        } else {
            holder.tvTemp.text = String.format("%.1f℃", item.temperature)
        }
        // A temperature of 327 or more overrides both formats with the fixed text.
        if (item.temperature >= 327){
            holder.tvTemp.text = "已超期使用"
        }
        holder.checkBox.isChecked = item.isChecked
        // Listeners are set on every bind, so a recycled holder always reports the item it
        // currently shows.
        holder.checkBox.setOnClickListener {
            action(item)
        }
        holder.content.setOnClickListener {
            action(item)
        }
    }

    override fun getItemCount(): Int {
        return models.size
    }

    fun clearList() {
        notifyItemRangeRemoved(0, models.size)
        models.clear()
    }

    fun updateList(newModels: List<KFItemModel>) {
        models.clear()
        models.addAll(newModels)
    }

    fun updateItem(model: KFItemModel) {
        // Matching relies on KFItemModel equality, and a model that is not found is ignored.
        val position = models.indexOf(model)
        if (position >= 0) {
            models[position] = model
            notifyItemChanged(position)
        }
    }

    fun insertItem(model: KFItemModel) {
        models.add(model)
        // The new row sits at the last index, for example 3 when the list held three items before.
        notifyItemInserted(models.size-1)
    }

    fun sortItemList() {
        MCLog.e(TAG, "排序前: ${models}")
        // Sorts strongest signal first, so -45 comes before -70; all rows are refreshed because
        // any position may have moved.
        models.sortByDescending { it.rssi }
        MCLog.e(TAG, "排序后: ${models}")
        notifyItemRangeChanged(0, models.size)
    }

    fun getList(): ArrayList<KFItemModel> {
        return models
    }
}
