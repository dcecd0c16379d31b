/*
 * Scanning runs from initViews until onDestroy. Each broadcast either replaces the entry with the
 * same mac or is appended, so `tags` holds the latest broadcast of each tag in the order the tags
 * were first seen. The adapter holds that same list, so notifying it is enough to redraw.
 */
package com.briberen.coldchain.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briberen.coldchain.R
import com.briberen.coldchain.adapter.NearbyTagAdapter
import com.velviria.mcblelibrary.MCManager
import com.velviria.mcblelibrary.callback.MCScanCallback
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.widget.actionbar.TitleBar

/**
 * Scans for the tags around and lists each once, with its latest broadcast.
 */
@Page(name = "附近标签页")
class NearbyTagFragment : BaseFragment() {

    private lateinit var rootView: View
    private val mcManager = MCManager.getInstance()
    private val tags = ArrayList<MCBroadcastModel>()
    /**
     * Given the same list object, so edits to `tags` show up on notify without passing a new list.
     */
    private val adapter = NearbyTagAdapter(tags)

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        rootView = inflater.inflate(R.layout.fragment_nearby_tag, container, attachToRoot)
        return rootView
    }

    override fun initViews() {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // A mode page's background scan may still run; a new scan is refused until it stops.
        mcManager.stopScan()
        mcManager.startScan(object : MCScanCallback {
            // Whether the scan started is not checked.
            override fun onScanStarted(success: Boolean) {}

            override fun onLeScanning(mcBroadcast: MCBroadcastModel) {
                // Example: broadcasts A, B, then A again with new values give [A(new), B]; A keeps
                // its first position.
                val index = tags.indexOfFirst { it.mac == mcBroadcast.mac }
                if (index < 0) tags.add(mcBroadcast) else tags[index] = mcBroadcast
                // Redraws the whole list on every broadcast.
                adapter.notifyDataSetChanged()
            }

            // The end-of-scan list is not used; the page relies on the per-broadcast updates.
            override fun onLeScanFinished(mcBroadcastList: List<MCBroadcastModel>) {}
        })
    }

    override fun initListeners() {
        rootView.findViewById<TitleBar>(R.id.tb_nav).setLeftClickListener { popToBack() }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The scan is stopped only when the fragment itself is destroyed.
        mcManager.stopScan()
    }
}
