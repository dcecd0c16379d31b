/*
 * Lets the user set the gateway name. initViews fills the field from preferences under
 * KEY_GATEWAY_NAME, or leaves it empty when nothing is stored, and OK saves the trimmed text and
 * pops back.
 */
package com.briberen.coldchain.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.briberen.coldchain.R
import com.briberen.coldchain.databinding.FragmentGatewayNameBinding
import com.briberen.coldchain.utils.SPUtil
import com.xuexiang.xpage.annotation.Page

/**
 * Names this phone as a gateway: the name is kept in the app's preferences.
 */
@Page(name = "网关名称页")
class GatewayNameFragment : BaseFragment() {

    private lateinit var binding: FragmentGatewayNameBinding

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = FragmentGatewayNameBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    override fun initViews() {
        binding.tvName.setText(R.string.gateway_name)
        binding.etGatewayName.setText(SPUtil(requireContext()).getString(KEY_GATEWAY_NAME) ?: "")
    }

    override fun initListeners() {
        binding.tbNav.setLeftClickListener { popToBack() }
        binding.btnOk.setOnClickListener {
            val name = binding.etGatewayName.text.toString().trim()
            // A name that is blank after trimming is refused with a tip and the page stays open;
            // nothing is saved.
            if (name.isEmpty()) {
                createTipDialog(content = getString(R.string.gateway_name_hint))
                return@setOnClickListener
            }
            SPUtil(requireContext()).putString(KEY_GATEWAY_NAME, name)
            popToBack()
        }
    }

    companion object {
        /**
         * Code that reads the stored name must use this same key.
         */
        const val KEY_GATEWAY_NAME = "gateway_name"
    }
}
