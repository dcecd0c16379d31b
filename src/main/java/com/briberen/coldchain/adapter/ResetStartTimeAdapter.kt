/*
 * Lists waybill items whose start time can be reset. In edit mode each row shows a checkbox.
 * Selected rows are stored as adapter positions in selectedPositions, which row and checkbox
 * clicks fill and setEditMode clears. Every change rebinds all rows, and each bind restores the
 * checkbox from that list. Each click also passes onItemClick an edit flag and the position.
 */
package com.briberen.coldchain.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.briberen.coldchain.R
import com.briberen.coldchain.model.WaybillModelItem
import com.briberen.coldchain.utils.MCDate

class ResetStartTimeAdapter(private val items: ArrayList<WaybillModelItem>,private val onItemClick: (isEdit: Boolean,position: Int) -> Unit):RecyclerView.Adapter<ResetStartTimeViewHolder>() {

    private var isEditMode = false
    private val selectedPositions = ArrayList<Int>()
    // 设置编辑状态
    fun setEditMode(isEdit: Boolean) {
        isEditMode = isEdit
        selectedPositions.clear()
        notifyDataSetChanged()
    }

    fun refreshData(newItems: List<WaybillModelItem>) {
        items.clear()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ResetStartTimeViewHolder {

        return ResetStartTimeViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_reset_start_time, parent, false))
    }

    override fun onBindViewHolder(holder: ResetStartTimeViewHolder, position: Int) {

        val item = items[position]
        // goEditing always unchecks the box, so the selection has to be restored after this call,
        // further down.
        holder.goEditing(isEditMode)

        // The lambda reads the box after it has toggled. A direct checkbox click toggles the box
        // itself, and an item click in edit mode toggles it by hand before calling here.
        val click = { isEdit: Boolean, index: Int ->

            if (holder.checkBox.isChecked) {
                selectedPositions.add(position)
            }else{
                // Removes the value position, not the element at that index, because Kotlin's
                // remove on a list of Int takes an element.
                selectedPositions.remove(position)
            }

            onItemClick.invoke(isEdit, index)
        }

        holder.checkBox.setOnClickListener { click(true,position) }

        holder.itemView.setOnClickListener {
            if (isEditMode) {
                holder.checkBox.isChecked = !holder.checkBox.isChecked
            }
            click(isEditMode,position)
        }

        // Recycled holders come back unchecked from goEditing. This step rechecks only the
        // positions recorded as selected.
        holder.checkBox.isChecked = selectedPositions.contains(position)

        holder.tv_time.text = " ${holder.itemView.context.getString(R.string.send_time)}"+" %s".format(MCDate.isoToLocal(item.startTime))
        holder.mac_title.setText(R.string.mmc_tag_id)
        holder.mac_content.setText(item.mac)
        // The info fields are blanked because holders are recycled and would otherwise keep text
        // from an earlier row.
        holder.mac_info.setText("")
        holder.goods_title.setText(R.string.goods_type)
        holder.goods_content.setText(item.goodtype)
        holder.goods_info.setText("")
        holder.num_title.setText(R.string.order_no)
        holder.num_content.setText(item.number)
        holder.num_info.setText("")
        if (item.secondnumber.isNotEmpty()) {
            holder.sec_item.visibility = View.VISIBLE
            holder.sec_title.setText(R.string.second_no)
            holder.sec_content.setText(item.secondnumber)
            holder.sec_info.setText("")
        }else{
            // The secondary-number row is hidden when that number is empty, and its text is
            // cleared for the same recycling reason.
            holder.sec_item.visibility = View.GONE
            holder.sec_title.text = ""
            holder.sec_content.text = ""
            holder.sec_info.text = ""
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

}
