/*
 * Lists the packages of a shipment after it has been sent, in item_sender_issue rows that reuse
 * SenderPackageItemAdapter's holder and its bindPackage for the title and orders. This adapter
 * fills the third line itself. On every bind it matches the package against the issue list, then
 * shows the matching issues in red or the success text in green.
 */
package com.briberen.coldchain.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.briberen.coldchain.R
import com.briberen.coldchain.model.OrderIssueModel
import com.briberen.coldchain.model.PackageModel

/**
 * The packages of a sent shipment; a package holding a tag and order the server named as an issue
 * is marked in red. A tap hands the package to onItemClick.
 */
class SenderResultAdapter(
    private val items: List<PackageModel>,
    private val issues: List<OrderIssueModel>,
    private val onItemClick: (PackageModel) -> Unit
) : RecyclerView.Adapter<SenderPackageItemAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SenderPackageItemAdapter.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.item_sender_issue, parent, false)
        return SenderPackageItemAdapter.ViewHolder(view)
    }

    override fun onBindViewHolder(holder: SenderPackageItemAdapter.ViewHolder, position: Int) {
        val item = items[position]
        // Passing null for info leaves tvInfo untouched, so the issue line below is its only
        // content.
        SenderPackageItemAdapter.bindPackage(holder.tvTitle, holder.tvContent, null, item, position)
        val context = holder.itemView.context
        // An issue belongs to this package only when its mac is one of the package's tags and its
        // number is one of its orders. For example, issue (A, 5) matches tags [A, B] with orders
        // [5], but does not match tags [A] with orders [6].
        val itemIssues = issues.filter { issue ->
            item.tagList.any { it.mac == issue.mac } && item.orderList.any { it.number == issue.number }
        }
        if (itemIssues.isNotEmpty()) {
            holder.tvInfo.text = context.getString(R.string.item_issue_order) + ": " +
                itemIssues.joinToString(", ") { "${it.mac} ${it.number}" }
            holder.tvInfo.setTextColor(ContextCompat.getColor(context, R.color.red_mmc))
        } else {
            holder.tvInfo.setText(R.string.sender_success)
            // Both branches set the colour because holders are recycled; without this, a red row
            // would stay red when rebound to a package without issues.
            holder.tvInfo.setTextColor(ContextCompat.getColor(context, R.color.green_mmc))
        }
        holder.itemView.setOnClickListener { onItemClick(item) }
    }

    override fun getItemCount(): Int = items.size
}
