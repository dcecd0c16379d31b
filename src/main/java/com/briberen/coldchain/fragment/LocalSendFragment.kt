/*
 * Looks its views up by id instead of through a binding. Once the views exist, it queries the send
 * orders on an IO thread, fills the adapter and then shows the empty text only if the query
 * returned nothing.
 */
package com.briberen.coldchain.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.net.utils.withIO
import com.briberen.coldchain.R
import com.briberen.coldchain.adapter.LocalSenderAdapter
import com.briberen.coldchain.database.DBUtil
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.widget.actionbar.TitleBar
import kotlinx.coroutines.launch

/**
 * The shipments sent from this phone, newest first, or a line saying there are none.
 */
@Page(name = "本地发货记录页")
class LocalSendFragment : BaseFragment() {

    private lateinit var rootView: View
    /**
     * Both callback arguments are ignored, so tapping a row does nothing.
     */
    private val adapter = LocalSenderAdapter(arrayListOf()) { _, _ -> }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        rootView = inflater.inflate(R.layout.fragment_local_send, container, attachToRoot)
        return rootView
    }

    override fun initViews() {
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        recyclerView.adapter = adapter
        // Cancelled with the view's lifecycle if the view is destroyed before the query returns.
        viewLifecycleOwner.lifecycleScope.launch {
            val orders = withIO { DBUtil.getInstance().getSendOrders() }
            adapter.refreshData(orders)
            // Set only after the load, so until the query ends the empty text keeps the visibility
            // the layout gives it; zero orders shows it, one or more hides it.
            rootView.findViewById<View>(R.id.empty_view_tv).visibility =
                if (orders.isEmpty()) View.VISIBLE else View.GONE
        }
    }

    override fun initListeners() {
        rootView.findViewById<TitleBar>(R.id.tb_nav).setLeftClickListener { popToBack() }
    }
}
