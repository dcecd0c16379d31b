/*
 * Lets the user type or scan a number, asks the server how many points are bound to it, and after
 * the user confirms, sends a request to unbind it. The Done key, the button and both scan paths
 * all call checkNumber, which is the only caller of unbindAction. On SUNMI devices the scan goes
 * through an intent-sender launcher; on other devices it opens QRScanActivity, and only the
 * launcher for the current device is registered. Each request has its own id, so cancelling its
 * loading dialog cancels that request.
 */
package com.briberen.coldchain.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.os.bundleOf
import com.drake.net.Net
import com.drake.net.Post
import com.drake.net.utils.scopeDialog
import com.drake.net.utils.withMain
import com.dylanc.longan.activityresult.registerForStartActivityResult
import com.dylanc.longan.activityresult.registerForStartIntentSenderResult
import com.dylanc.longan.hideKeyboard
import com.dylanc.longan.topActivity
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.QRScanActivity
import com.briberen.coldchain.databinding.FragmentKfUnbindBinding
import com.briberen.coldchain.model.ReceiverBodyModel
import com.briberen.coldchain.model.ResponseBodyNoDataModel
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.utils.XToastUtils
import com.xuexiang.xui.widget.actionbar.TitleBar
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText

@Page(name = "批量解绑页")
class KFUnbindFragment : BaseFragment() {

    lateinit var binding: FragmentKfUnbindBinding
    /**
     * Points at the scan item's text field once initViews runs; it is only used there to set the
     * label and hint.
     */
    private lateinit var editingTextView: MaterialEditText
    // 扫码结果回调
    private lateinit var startActivityLauncher: ActivityResultLauncher<Intent>
    // SUNMI 扫码
    private var startIntentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        binding = FragmentKfUnbindBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    override fun initViews() {
        editingTextView = binding.scanItem.etMac
        editingTextView.floatingLabelText = "波次号"
        editingTextView.hint = "扫码或输入波次号"
    }

    override fun initListeners() {
        binding.tbNav.setLeftClickListener(backAction)
        binding.tbNav.disableLeftView()

        binding.tbNav.addAction(object : TitleBar.TextAction(getString(R.string.setting)) {
            override fun performAction(view: View) {
                // Ignores rapid repeat taps so the settings page is not pushed twice.
                if (MCUtils.isFastDoubleClick()) {
                    return
                }
                PageUtil.open(this@KFUnbindFragment, SettingFragment::class.java, addToBackStack = true)
            }
        })

        // 解绑
        binding.nextButton.setOnClickListener {
            enterAction(binding.scanItem.etMac)
        }

        // 扫描条形码
        binding.scanItem.ivScan.setOnClickListener {
            // This check must match the one below, because only one launcher gets set up: on SUNMI
            // startActivityLauncher stays uninitialized, and elsewhere startIntentSenderLauncher
            // stays null.
            if (Build.MANUFACTURER == "SUNMI") {
                startIntentSenderLauncher?.launch(MCUtils.sunmiScanRequest(requireContext(), MCUtils.sunmiScan()))
            } else {
                val bundle = bundleOf()
                val intent = Intent(topActivity, QRScanActivity::class.java).putExtras(bundle)
                startActivityLauncher.launch(intent)
            }
        }

        // Registers the launcher while the listeners are being set up, before any click on the
        // scan icon can launch it.
        if (Build.MANUFACTURER == "SUNMI") {
            startIntentSenderLauncher = registerForStartIntentSenderResult {
                // A null result, such as a cancelled scan, is dropped and no request is sent.
                val result = MCUtils.sunmiScanResult(it.data)
                if (result != null) getQRvalue(result)
            }
        } else {
            // QR 扫码
            startActivityLauncher = registerForStartActivityResult { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // The key has to match the extra that QRScanActivity returns; if it is
                    // missing, getQRvalue gets null and does nothing.
                    getQRvalue(result.data?.extras?.getString("SCAN_QR_RESULT"))
                }
            }
        }

        // 输入绑定波次号
        binding.scanItem.etMac.setOnEditorActionListener { view, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                // Both the IME Done action and a hardware Enter key-down submit, and returning
                // true consumes the event.
                enterAction(view as MaterialEditText)
                return@setOnEditorActionListener true
            }
            false
        }
    }

    /**
     * 校验绑定波次号
     */
    private fun enterAction(editText: MaterialEditText) {
        editText.hideKeyboard()
        editText.clearFocus()

        // A null text counts as empty and sends nothing; the text is not trimmed, so whitespace is
        // sent as typed.
        val number = editText.text ?: ""

        if (number.isNotEmpty()) {
            checkNumber(number.toString())
        }
    }

    /**
     * 处理扫码回调
     */
    private fun getQRvalue(number: String?) {
        number?.let { checkNumber(it) }
    }

    /**
     * 校验条码是否已经绑定过
     */
    private fun checkNumber(number: String) {
        // The cancel callback uses the same id that setId gives the request below, so closing the
        // dialog cancels this call.
        val loadingDialog = createNetDialog { _, _ ->
            // 取消请求
            Net.cancelId("KF_ORDER_GET")
        }
        scopeDialog(loadingDialog) {
            val data = Post<ReceiverBodyModel>("order/get/orders/") {
                setId("KF_ORDER_GET")
                json("secondnumber" to number, "platform" to 1)
            }.await()
            // Only code 0 with at least one order offers to unbind, and three orders puts 3 in the
            // prompt. Any other code, or code 0 with no orders, shows the tip dialog instead.
            if (data.code == 0 && data.orders.isNotEmpty()) {
                val message = "已绑定" + data.orders.size + "个点位,是否解绑该波次号？"
                // Confirming sends the same number on to unbindAction.
                createAlertDialog(number, message) { _, _ ->
                    unbindAction(number)
                }
            } else {
                createTipDialog(content = getString(R.string.title_sender_not_set))
            }
        }
    }

    /**
     * 波次号解绑
     */
    private fun unbindAction(number: String) {
        // Follows the same cancel-by-id pattern as checkNumber, with its own id.
        val loadingDialog = createNetDialog { _, _ ->
            // 取消请求
            Net.cancelId("SEND_ORDER_UNBIND")
        }
        scopeDialog(loadingDialog) {
            val data = Post<ResponseBodyNoDataModel>("order/unbind/") {
                setId("SEND_ORDER_UNBIND")
                json("secondnumber" to number)
            }.await()
            // checkResponse decides success from the code and message. On success the tip is shown
            // through withMain; on failure the server's message is shown as a toast.
            if (checkResponse(data.code, data.message)) {
                withMain {
                    createTipDialog(content = "$number 解绑成功")
                }
            } else {
                XToastUtils.toast(data.message)
            }
        }
    }
}
