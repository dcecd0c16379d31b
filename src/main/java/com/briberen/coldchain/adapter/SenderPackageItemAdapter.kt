/*
 * Lists the packages being put together for a shipment, one item_sender_package row for each entry
 * of items. onBindViewHolder fills a row through bindPackage in the companion, which
 * SenderResultAdapter also calls for its own rows, and then attaches the tap handler. The adapter
 * keeps the list it was given rather than a copy: getItems hands that same list out, and addItem
 * and removeItem change it and notify only the position they touched.
 */
package com.briberen.coldchain.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView
import com.briberen.coldchain.R
import com.briberen.coldchain.model.PackageModel

/**
 * The packages of the shipment being sent, one row each (name and tray number, orders, tags); a tap hands
 * the package to onItemClick.
 */
class SenderPackageItemAdapter(
    private val items: MutableList<PackageModel>,
    private val onItemClick: (PackageModel) -> Unit
) : RecyclerView.Adapter<SenderPackageItemAdapter.ViewHolder>() {

    /**
     * Both adapters use this holder, so item_sender_package and item_sender_issue must each
     * contain tv_title, tv_content and tv_info, or requireViewById throws when the row is created.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val tvTitle: TextView = ViewCompat.requireViewById<TextView>(view, R.id.tv_title)
        val tvContent: TextView = ViewCompat.requireViewById<TextView>(view, R.id.tv_content)
        val tvInfo: TextView = ViewCompat.requireViewById<TextView>(view, R.id.tv_info)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_sender_package, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        bindPackage(holder.tvTitle, holder.tvContent, holder.tvInfo, item, position)
        // The listener captures this row's item and each rebind replaces it, so a recycled row
        // reports the package it shows now.
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size

    fun getItems(): MutableList<PackageModel> = items

    fun addItem(item: PackageModel) {
        items.add(item)
        // The new item always goes at the end, so its index is size - 1: with two packages in the
        // list, the third is announced at index 2.
        notifyItemInserted(items.size - 1)
    }

    fun removeItem(item: PackageModel) {
        val index = items.indexOf(item)
        // The item is looked up by equals; if none matches, nothing changes, and if several match,
        // only the first is removed.
        if (index < 0) return
        items.removeAt(index)
        notifyItemRemoved(index)
    }

    companion object {
        /** A package's name and tray number, its orders, then (when info is given) its tags. */
        internal fun bindPackage(title: TextView, content: TextView, info: TextView?, item: PackageModel, position: Int) {
            val context = title.context
            // The number comes from the row's position plus one, so the first row reads 1; nothing
            // stored in the package sets it.
            title.text = "${context.getString(R.string.item_package_name)} ${position + 1}  " +
                "${context.getString(R.string.tray_number)} ${item.trayNumber}"
            content.text = context.getString(R.string.order_no) + ": " + item.orderList.joinToString(", ") { it.number }
            info?.text = context.getString(R.string.mmc_tag) + item.tagList.joinToString(", ") { it.mac }
        }
    }
}
