/*
 * Reads the stored receive orders on an IO thread once the views exist and hands them to the
 * adapter. A row tap reaches the adapter's callback, and state 0 sends the tapped order to
 * ChartFragment.
 */
package com.briberen.coldchain.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.drake.net.utils.withIO
import com.briberen.coldchain.R
import com.briberen.coldchain.adapter.LocalReceiveAdapter
import com.briberen.coldchain.database.DBReceiveOrder
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.databinding.FragmentLocalReceiveBinding
import com.briberen.coldchain.utils.PageUtil
import com.xuexiang.xpage.annotation.Page
import kotlinx.coroutines.launch

/**
 * The receipts stored on this phone, newest first; a tap opens the receipt's curve.
 */
@Page(name = "本地收货记录页")
class LocalReceiveFragment : BaseFragment() {

    private lateinit var binding: FragmentLocalReceiveBinding
    /**
     * The adapter starts with an empty list and is filled in initViews; any state other than 0
     * does nothing on this page.
     */
    private val adapter = LocalReceiveAdapter(arrayListOf()) { model, state ->
        if (state == 0) goChart(model)
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = FragmentLocalReceiveBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    override fun initViews() {
        // The search bar in the shared layout is hidden here.
        binding.llSearch.visibility = View.GONE
        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        binding.recyclerView.adapter = adapter
        // Scoped to the view's lifecycle, so the load is cancelled if the view goes first; the
        // query runs on IO, refreshData back on the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            adapter.refreshData(withIO { DBUtil.getInstance().getReceiveOrders() })
        }
    }

    override fun initListeners() {
        binding.tbNav.setLeftClickListener { popToBack() }
    }

    private fun goChart(order: DBReceiveOrder) {
        val bundle = Bundle()
        // The order travels whole as a Parcelable under "LOCAL_RECEIVE_LIST"; 1006 is passed on to
        // PageUtil.create as given.
        bundle.putParcelable("LOCAL_RECEIVE_LIST", order)
        PageUtil.create(ChartFragment::class.java, 1006).putAll(bundle).open(this)
    }
}
