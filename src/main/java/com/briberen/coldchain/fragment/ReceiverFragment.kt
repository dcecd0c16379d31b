/*
 * Hosts the receiving home page, where an order number or tag ID can be typed or scanned to look
 * up matching orders. initListeners registers one of two scan launchers depending on
 * Build.MANUFACTURER, and both scan paths feed getQRvalue, which like the submit button and the
 * keyboard action calls getNetOrder. getNetOrder posts the code to the server and passes the
 * returned orders to showListDialog, which either forwards them directly or lets the user pick
 * several before goDetailAction opens the order page. Back presses go through a two-press exit
 * check.
 */
package com.briberen.coldchain.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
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
import com.dylanc.longan.activityresult.registerForStartActivityResult
import com.dylanc.longan.activityresult.registerForStartIntentSenderResult
import com.dylanc.longan.topActivity
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.QRScanActivity
import com.briberen.coldchain.databinding.FragmentReceiverBinding
import com.briberen.coldchain.model.ReceiverBodyModel
import com.briberen.coldchain.model.ReceiverOrderModel
import com.briberen.coldchain.utils.MCLog
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.utils.XToastUtils
import com.xuexiang.xui.widget.actionbar.TitleBar
import com.xuexiang.xui.widget.dialog.materialdialog.DialogAction
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.xuexiang.xutil.common.ClickUtils

@Page(name = "收货主页")
class ReceiverFragment : BaseFragment(), ClickUtils.OnClick2ExitListener {

    private lateinit var binding: FragmentReceiverBinding

    /**
     * Nullable because it is registered only when the manufacturer check in initListeners matches;
     * otherwise startActivityLauncher is registered instead.
     */
    private var startIntentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    private val logTag: String = ReceiverFragment::class.java.simpleName
    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean,
    ): View {
        binding = FragmentReceiverBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    override fun initViews() {
        // This page acts as the root screen, so the title bar's left view is turned off.
        binding.tbNav.disableLeftView()
        //设置EditText的提示信息
        binding.etMac.setFloatingLabelText(
            "${getString(R.string.order)} ${getString(R.string.or)} ${
                getString(
                    R.string.mmc_tag_id
                )
            }"
        )
    }

    override fun initListeners() {
        //设置按钮
        val action: TitleBar.TextAction =
            object : TitleBar.TextAction(getString(R.string.setting)) {
                override fun performAction(view: View) {
                    if (MCUtils.isFastDoubleClick()) {
                        return
                    }
                    PageUtil.open(this@ReceiverFragment, SettingFragment::class.java, isNewActivity = true)
                }
            }
        binding.tbNav.addAction(action)

        // Only one launcher is registered per device, and the scan click handler repeats the same
        // manufacturer test to pick it. Both checks must stay in step, or the click reaches a null
        // launcher (silently skipped) or an uninitialised lateinit one (throws).
        val manufacturer: String = Build.MANUFACTURER
        if (manufacturer == "SUNMI") {
            startIntentSenderLauncher = registerForStartIntentSenderResult {
                // A null result from the vendor scanner is ignored with no message, unlike the
                // other path, which reports an error.
                val scanResult = MCUtils.sunmiScanResult(it.data)
                if (scanResult != null) {
                    getQRvalue(scanResult)
                }
            }
        } else {
            startActivityLauncher = registerForStartActivityResult { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // If the scan activity returns OK but without the SCAN_QR_RESULT extra, str is
                    // null and getQRvalue shows the error toast.
                    val str = result.data?.extras?.getString("SCAN_QR_RESULT")
                    getQRvalue(str)
                }
            }
        }
        //扫码
        binding.ivScan.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            if (Build.MANUFACTURER == "SUNMI") {
                MCLog.e(logTag, "厂商 ${Build.MANUFACTURER} 商米设备 ${Build.MODEL} 版本 ${Build.VERSION.RELEASE}")
                val sunmiQrCode = MCUtils.sunmiScan()
                startIntentSenderLauncher?.launch(
                    MCUtils.sunmiScanRequest(requireContext(), sunmiQrCode)
                )
            } else {
                startActivityLauncher.launch(
                    Intent(topActivity, QRScanActivity::class.java).putExtras(bundleOf())
                )
            }
        }

        //提交按钮
        binding.btnNext.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            val text = binding.etMac.text.toString()
            // Empty input is ignored, so no request is sent.
            if (text.isNotEmpty()) {
                getNetOrder(text)
            }
        }

        binding.etMac.setOnEditorActionListener { view, actionId, event ->
            if ((actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER))) {
                if (MCUtils.isFastDoubleClick()) {
                    return@setOnEditorActionListener true
                }
                val etText = view.text.toString()
                if (etText.isNotEmpty()) {
                    getNetOrder(etText)
                    view.clearFocus()
                }
                true
            } else {
                false
            }
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consumes every back press. exitBy2Click with a 2000 ms window reports through
            // onRetry for the first press and onExit when a second press follows in time.
            ClickUtils.exitBy2Click(
                2000,
                this
            )
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onRetry() {
        XToastUtils.toast(R.string.exit_double_tip)
    }

    override fun onExit() {
        exitApp()
    }

    /**
     * Registered in initListeners only on devices that fail the manufacturer check; launching it
     * on other devices would throw an uninitialised property error.
     */
    private lateinit var startActivityLauncher: ActivityResultLauncher<Intent>

    //解析二维码结果
    private fun getQRvalue(result: String?) {
        if (result != null) {

            MCLog.d("ReceiverFragment", "识别到二维码 $result")
            getNetOrder(result)
        } else {
            XToastUtils.toast(getString(R.string.qr_code) + getString(R.string.error))
        }
    }

    /**
     * Decides which request field to send. If MCUtils.getMcId extracts an ID from the code, the
     * field is "mac" and the extracted ID is sent; otherwise the raw code goes under
     * "secondnumber". The value actually sent is written back into the input box.
     */
    private fun getNetOrder(code: String) {
        var key: String = "secondnumber"
        var etCode: String = code
        val mcId = MCUtils.getMcId(code)
        if (mcId != null) {
            key = "mac"
            etCode = mcId
        }
        binding.etMac.setText(etCode)
        binding.etMac.clearFocus()
        // Cancelling the loading dialog cancels the request by its id, so the id here must match
        // the one set on the Post below.
        val dialog = createNetDialog { _, _ ->
            Net.cancelId("KF_ORDER_GET")
        }
        scopeDialog(dialog) {
            val model: ReceiverBodyModel = Post<ReceiverBodyModel>("order/get/orders/") {
                id = "KF_ORDER_GET"
                json(key to etCode, "platform" to 1)
            }.await()
            binding.etMac.clearFocus()
            // Orders are shown only for a zero code with at least one order. Any other reply,
            // including success with an empty list, ends in the tip dialog.
            if (model.code == 0 && model.orders.isNotEmpty()) {
                showListDialog(etCode, key, model.orders)
            } else {
                createTipDialog(
                    content = getString(R.string.title_sender_not_set)
                )
            }
        }
    }

    /**
     * 显示列表
     */
    private fun showListDialog(code: String, option: String, list: List<ReceiverOrderModel>) {
        // A "mac" lookup skips the picker and forwards only the first order. The caller guarantees
        // that the list is not empty.
        var selectOrderList = ArrayList<ReceiverOrderModel>()
        val macList = ArrayList<String>()
        if (option == "mac") {
            selectOrderList.add(list[0])
            goDetailAction(selectOrderList)
            return
        }
        val title = code + getString(R.string.order_tag)
        list.forEach {
            // macList keeps the order of list, so a selected index i in the dialog maps straight
            // to list[i].
            macList.add(it.mac)
        }
        // autoDismiss(false) keeps the dialog open after each button, so every branch in onAny has
        // to dismiss it itself. That is how select-all and an empty confirm leave it on screen.
        MaterialDialog.Builder(requireActivity())
            .title(title)
            .content(getString(R.string.dialog_selected_size, macList.size, 0))
            .cancelable(false)
            .autoDismiss(false)
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .neutralText(R.string.select_all)
            .items(macList)
            .alwaysCallMultiChoiceCallback()
            .itemsCallbackMultiChoice(null) { dialog, selectedIndices, _ ->
                MCLog.e(logTag, "多选点击回调")
                // The content line shows the total next to the current selection count, for
                // example 5 items with 2 ticked gives the counts 5 and 2.
                dialog.setContent(
                    getString(
                        R.string.dialog_selected_size,
                        macList.size,
                        selectedIndices.size
                    )
                )
                true
            }
            .onAny { dialog, which ->
                when (which) {
                    DialogAction.POSITIVE -> {
                        val selectedIndices = dialog.selectedIndices
                        // Confirming with nothing ticked does nothing and leaves the dialog open.
                        if (selectedIndices.isNullOrEmpty()) {
                            return@onAny
                        }
                        selectOrderList.clear()
                        dialog.selectedIndices?.forEach {
                            selectOrderList.add(list[it])
                        }
                        dialog.dismiss()
                        goDetailAction(selectOrderList)
                    }
                    DialogAction.NEUTRAL -> {
                        val selectedIndices = dialog.selectedIndices
                        // Acts as a toggle: if every item is already ticked it clears all and
                        // shows 0, otherwise it ticks all indices and shows e.g. 5 of 5.
                        if (selectedIndices != null && selectedIndices.size == list.size) {
                            dialog.setSelectedIndices(arrayOf())
                            dialog.setContent(
                                getString(
                                    R.string.dialog_selected_size,
                                    macList.size,
                                    0
                                )
                            )
                        } else {
                            dialog.setSelectedIndices(list.indices.toList().toTypedArray())
                            dialog.setContent(
                                getString(
                                    R.string.dialog_selected_size,
                                    macList.size,
                                    macList.size
                                )
                            )
                        }
                    }
                    // Cancel drops any selection and closes the dialog without opening the detail
                    // page.
                    DialogAction.NEGATIVE -> {
                        selectOrderList.clear()
                        dialog.dismiss()
                    }
                    else -> {}
                }
            }
            .show()
    }

    private fun goDetailAction(orderList: ArrayList<ReceiverOrderModel>) {
        val bundle = Bundle()
        bundle.putParcelableArrayList("RECEIVE_ORDER_LIST", orderList)
        // The selected orders travel under the RECEIVE_ORDER_LIST key, and the page is opened with
        // request code 1005.
        PageUtil.create(ReceiveOrderFragment::class.java, 1005).setBundle(bundle).open(this)
    }
}
