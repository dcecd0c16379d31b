/*
 * Shows the installed version in tv_version and pops back when the title bar's left button is
 * pressed.
 */
package com.briberen.coldchain.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.briberen.coldchain.R
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.widget.actionbar.TitleBar

/**
 * The app's name and its version.
 */
@Page(name = "关于页")
class AboutFragment : BaseFragment() {

    private lateinit var rootView: View

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        // The root is kept because initViews and initListeners look views up on it, so this must
        // run before them.
        rootView = inflater.inflate(R.layout.fragment_about, container, attachToRoot)
        return rootView
    }

    override fun initViews() {
        val context = requireContext()
        // The version comes from this app's own package with flag 0; if versionName is null, the
        // text reads ver: null.
        val version = context.packageManager.getPackageInfo(context.packageName, 0).versionName
        rootView.findViewById<TextView>(R.id.tv_version).text = "ver: $version"
    }

    override fun initListeners() {
        rootView.findViewById<TitleBar>(R.id.tb_nav).setLeftClickListener { popToBack() }
    }
}
