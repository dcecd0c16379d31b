/*
 * Lets the user pick one of five working modes from a radio group, saves the choice, then opens
 * the page for that mode. initViews checks the saved mode from MCAppConfig.user, and the
 * checked-change listener keeps selectMode in step with the buttons. The next button writes
 * selectMode to the database and the in-memory user on an IO thread, then navigates on the main
 * thread. For modes 1 to 4 MainActivity is finished and deinitialised afterwards, while mode 0
 * leaves it running.
 */
package com.briberen.coldchain.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import com.dylanc.longan.TAG
import com.dylanc.longan.activityresult.registerForRequestMultiplePermissionsResult
import com.dylanc.longan.finishActivity
import com.dylanc.longan.launchAppSettings
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.MainActivity
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.databinding.FragmentModeSelectorBinding
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.utils.MCLog
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.briberen.coldchain.utils.PermissionTools
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.utils.XToastUtils
import com.xuexiang.xutil.common.ClickUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@Page(name = "模式选择页")
class ModeSelectorFragment : BaseFragment(), ClickUtils.OnClick2ExitListener {
    private lateinit var binding: FragmentModeSelectorBinding
    private lateinit var radioGroup: RadioGroup

    private var userRight = 0
    /**
     * A value of -1 means no mode is chosen. Values 0 to 4 map in order to rb_more, rb_one,
     * rb_bind, rb_unbind and rb_update.
     */
    private var selectMode = -1
    private val scope = MainScope()

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = FragmentModeSelectorBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    override fun initViews() {
        radioGroup = binding.radioGroup
        // A null user or useMode gives -1, so no button is checked. A stored value outside 0 to 4
        // also checks nothing but stays in selectMode.
        selectMode = MCAppConfig.user?.useMode?.toInt() ?: -1
        userRight = MCAppConfig.user?.userRight?.toInt() ?: 0
        when (selectMode) {
            0 -> radioGroup.check(R.id.rb_more)
            1 -> radioGroup.check(R.id.rb_one)
            2 -> radioGroup.check(R.id.rb_bind)
            3 -> radioGroup.check(R.id.rb_unbind)
            4 -> radioGroup.check(R.id.rb_update)
        }
    }

    override fun initListeners() {
        binding.tbNav.disableLeftView()
        binding.tbNav.setLeftClickListener {
            // The fast double-click guard stops a second tap from popping the page twice.
            if (MCUtils.isFastDoubleClick()) return@setLeftClickListener
            popToBack()
        }
        radioGroup.setOnCheckedChangeListener { _, checkedId ->
            selectMode = when (checkedId) {
                R.id.rb_more -> 0
                R.id.rb_one -> 1
                R.id.rb_bind -> 2
                R.id.rb_unbind -> 3
                R.id.rb_update -> 4
                else -> selectMode
            }
        }
        binding.btnNext.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) return@setOnClickListener
            // Launching on Main and suspending in withContext means the page opens only after the
            // write finishes, and it opens on the main thread. With no user, the write uses userId
            // 0. With selectMode -1, the value is still written before the toast below.
            scope.launch(Dispatchers.Main) {
                withContext(Dispatchers.IO) {
                    DBUtil.getInstance().updateModeById(MCAppConfig.user?.userId ?: 0L, selectMode.toLong())
                    MCAppConfig.user?.useMode = selectMode.toLong()
                }
                when (selectMode) {
                    // Mode 0 keeps the main activity alive
                    0 -> {
                        PageUtil.open(this@ModeSelectorFragment, KFIntervalFragment::class.java, isLeft = true, isAnim = true)
                        return@launch
                    }
                    1 -> PageUtil.open(this@ModeSelectorFragment, KFIntervalQRFragment::class.java, isLeft = true, isAnim = true)
                    2 -> PageUtil.open(this@ModeSelectorFragment, SenderAddPackageFragment::class.java, isLeft = true, isAnim = true)
                    3 -> PageUtil.open(this@ModeSelectorFragment, KFUnbindFragment::class.java, isLeft = true, isAnim = true)
                    4 -> PageUtil.open(this@ModeSelectorFragment, ReceiverFragment::class.java, isLeft = true, isAnim = true)
                    else -> {
                        XToastUtils.toast("暂未实现")
                        return@launch
                    }
                }
                // Reached for modes 1 to 4, so MainActivity is finished and deinitialised after
                // the new page opens.
                finishActivity(MainActivity::class.java)
                (requireActivity() as MainActivity).deInit()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The first callback does nothing. The second opens the app settings page, and the third
        // asks again for the denied permissions.
        registerForRequestMultiplePermissionsResult(
            { },
            { _ ->
                this.launchAppSettings()
            },
            { _ ->
                this.requestDeniedPermissions()
            })
        // The lambda opens the app settings page.
        PermissionTools(this) {
            launchAppSettings()
        }
        MCLog.e(TAG, "onViewCreated")
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling here stops a navigation still waiting on a database write from resuming after
        // the fragment is destroyed.
        scope.cancel()
    }

    override fun onRetry() {
        // The first click of the two-click exit only shows the exit tip. onExit runs on the second
        // click.
        XToastUtils.toast(R.string.exit_double_tip)
    }

    override fun onExit() {
        exitApp()
    }

}
