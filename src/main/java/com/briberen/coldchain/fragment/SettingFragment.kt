/*
 * Builds a settings screen from reusable setting rows, labelling each from string resources and
 * filling in the current user's name and mode, the app version and the saved language. initViews
 * sets the texts and hides several rows, and initListeners attaches their click actions. Each row
 * click except the account row first checks MCUtils.isFastDoubleClick and then opens another page
 * on the back stack. The account row instead asks for logout confirmation. The user is read from
 * MCAppConfig once, when the fragment is constructed, so later changes to it are not shown here.
 */
package com.briberen.coldchain.fragment

import android.content.pm.PackageManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dylanc.longan.application
import com.briberen.coldchain.R
import com.briberen.coldchain.database.User
import com.briberen.coldchain.databinding.FragmentSettingBinding
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.utils.LanguageUtil
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

@Page(name = "设置页")
class SettingFragment : BaseFragment() {

    private val TAG = "SettingFragment"

    private lateinit var binding: FragmentSettingBinding

    /**
     * Snapshot taken at construction. When it is null, the account and mode rows show empty text,
     * and string concatenation in the logout dialog prints "null" for company and username.
     */
    val user: User? = MCAppConfig.user

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        // The lateinit binding is set only here, so initViews and initListeners must run after
        // this call or the first binding access throws.
        binding = FragmentSettingBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    override fun initViews() {
        binding.account.tvTitle.setText(R.string.account)
        binding.about.tvTitle.setText(R.string.about)
        binding.mode.tvTitle.setText(R.string.current_mode)
        binding.qr.tvTitle.setText(R.string.print_qr)
        // The text is filled in below, but the row stays hidden, so its listener can never be
        // reached by a tap.
        binding.qr.root.visibility = View.GONE

        binding.language.tvTitle.setText(R.string.language_name)
        binding.language.root.visibility = View.GONE

        binding.account.tvContent.text = user?.username ?: ""
        // The mode is null when there is no user or no useMode, and then no branch matches and the
        // row shows "". For example, useMode 2 gives kf_bind, while any value outside 0 to 4 also
        // leaves the text empty.
        val mode = user?.useMode?.toInt()
        var modeTxt = ""
        if (mode == 0) {
            modeTxt = resources.getString(R.string.kf_interval_more)
        } else if (mode == 1) {
            modeTxt = resources.getString(R.string.kf_interval_one)
        } else if (mode == 2) {
            modeTxt = resources.getString(R.string.kf_bind)
        } else if (mode == 3) {
            modeTxt = resources.getString(R.string.kf_unbind)
        } else if (mode == 4) {
            modeTxt = resources.getString(R.string.kf_update)
        }
        binding.mode.tvContent.text = modeTxt
        binding.qr.tvContent.text = resources.getString(R.string.print_qr)
        // This placeholder stays if the context lookup below is skipped because the fragment has
        // no context.
        binding.language.tvContent.text = ""

        val pm: PackageManager = application.packageManager
        val packageName = application.packageName
        // Flags 0 requests only basic package info, which is enough for versionName.
        val packageInfo = pm.getPackageInfo(packageName, 0)
        val version: String = packageInfo.versionName

        // Shows the installed version name after a "ver: " prefix.
        binding.about.tvContent.text = "ver: ${version}"
        binding.about.bottomLine.visibility = View.GONE

        // 附近设备标签 tag: nearby_tag
        binding.nearby.tvTitle.setText(R.string.nearby_tag)
        binding.nearby.tvContent.text = ""

        binding.localSender.tvTitle.setText(R.string.local_sender)
        binding.localSender.tvContent.setText(R.string.local_sender_tip)
        // Local send, local receive and remote start rows are hidden, yet their listeners are
        // still attached in initListeners.
        binding.localSender.root.visibility = View.GONE

        binding.localReceive.tvTitle.setText(R.string.local_receive)
        binding.localReceive.tvContent.setText(R.string.local_receive_tip)
        binding.localReceive.root.visibility = View.GONE

        binding.remoteStart.tvTitle.setText(R.string.remote_start)
        binding.remoteStart.tvContent.setText(R.string.remote_start_tip)
        binding.remoteStart.root.visibility = View.GONE
        binding.remoteStart.bottomLine.visibility = View.GONE

        binding.gatewayName.tvTitle.setText(R.string.gateway_name)
        binding.gatewayName.tvContent.setText(R.string.gateway_name_tip)
        binding.gatewayName.bottomLine.visibility = View.GONE

        context?.let {
            val language: String? = LanguageUtil.getSavedLanguage(it)
            // "zh" and "en" map to their own labels, and any other saved value, including null,
            // shows the system-language label.
            when (language) {
                "zh" -> binding.language.tvContent.setText(R.string.language_cn)
                "en" -> binding.language.tvContent.setText(R.string.language_en)
                else -> binding.language.tvContent.setText(R.string.language_system)
            }
        }
    }

    override fun initListeners() {
        // When MCUtils reports a fast repeat click, the tap is ignored, so a quick double tap
        // cannot pop twice.
        binding.tbNav.setLeftClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setLeftClickListener
            }
            popToBack()
        }

        // There is no repeat-click check here, so each tap builds and shows a new dialog.
        binding.account.settingItem.setOnClickListener {
            logoutAction()
        }

        binding.mode.settingItem.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // addToBackStack = true keeps this page underneath, so going back from the mode
            // selector returns here and reruns nothing until the fragment is recreated.
            PageUtil.open(
                this@SettingFragment,
                ModeSelectorFragment::class.java,
                addToBackStack = true
            )
        }

        binding.localSender.settingItem.setOnClickListener {
            // 本地发送页面
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            PageUtil.open(
                this@SettingFragment,
                LocalSendFragment::class.java,
                addToBackStack = true
            )
        }

        binding.localReceive.settingItem.setOnClickListener {
            // 本地接收页面
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            PageUtil.open(
                this@SettingFragment,
                LocalReceiveFragment::class.java,
                addToBackStack = true
            )
        }

        binding.language.settingItem.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            PageUtil.open(
                this@SettingFragment,
                LanguageFragment::class.java,
                addToBackStack = true
            )
        }

        binding.about.settingItem.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            PageUtil.open(
                this@SettingFragment,
                AboutFragment::class.java,
                addToBackStack = true
            )
        }

        binding.qr.settingItem.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            PageUtil.open(
                this@SettingFragment,
                PrintQrFragment::class.java,
                addToBackStack = true
            )
        }

        binding.remoteStart.settingItem.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            PageUtil.open(
                this@SettingFragment,
                ResetStartTimeFragment::class.java,
                addToBackStack = true
            )
        }

        binding.nearby.settingItem.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            PageUtil.open(
                this@SettingFragment,
                NearbyTagFragment::class.java,
                addToBackStack = true
            )
        }

        // Hidden here in initListeners rather than in initViews, but before any click can arrive,
        // so the row is never visible to the user.
        binding.gatewayName.root.visibility = View.GONE
        binding.gatewayName.settingItem.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            PageUtil.open(
                this@SettingFragment,
                GatewayNameFragment::class.java,
                addToBackStack = true
            )
        }
    }

    private fun logoutAction() {
        // requireContext throws if the fragment is detached. That cannot happen from a click on
        // the visible account row.
        MaterialDialog.Builder(requireContext())
            .title(R.string.logout)
            .content(
                getString(R.string.company) + ":" + user?.company + " \n"
                        + getString(R.string.account) + ":" + user?.username
            )
            .positiveText(R.string.ok)
            .positiveColor(resources.getColor(R.color.colorAccent))
            .negativeText(R.string.cancel)
            .onPositive { dialog, which ->
                logout()
            }
            .cancelable(true)
            .show()
    }
}
