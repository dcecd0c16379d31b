/*
 * Inflates fragment_reset_start_time and points the title bar's back arrow at popToBack; nothing
 * is read or saved.
 */
package com.briberen.coldchain.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.briberen.coldchain.R
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.widget.actionbar.TitleBar

/**
 * Settings' hidden remote start row: only its title and hint.
 */
@Page(name = "重置开始时间页")
class ResetStartTimeFragment : BaseFragment() {

    /**
     * Set in onCreateContentView, which must run before initListeners looks up the title bar in
     * it.
     */
    private lateinit var rootView: View

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        rootView = inflater.inflate(R.layout.fragment_reset_start_time, container, attachToRoot)
        return rootView
    }

    override fun initListeners() {
        rootView.findViewById<TitleBar>(R.id.tb_nav).setLeftClickListener { popToBack() }
    }
}
