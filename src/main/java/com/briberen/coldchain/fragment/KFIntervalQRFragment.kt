/*
 * Lets the user pick a cold-chain tag by typed ID, camera QR scan or the device's own scanner,
 * finds its BLE broadcast, shows its readings and writes a new record interval to it. A background
 * scan started when the view is created fills broadcastList, so a tag already heard is shown at
 * once. Otherwise getTagInfo stops that scan and runs a targeted one for the given MAC. The info
 * dialog maps the chosen row onto intervalList and calls resetInterval, whose callbacks drive the
 * loading dialog, a result tip and a restart of the background scan.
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
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.os.bundleOf
import com.drake.net.utils.runMain
import com.dylanc.longan.activityresult.registerForStartActivityResult
import com.dylanc.longan.activityresult.registerForStartIntentSenderResult
import com.dylanc.longan.TAG
import com.dylanc.longan.topActivity
import com.dylanc.longan.hideKeyboard
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.QRScanActivity
import com.briberen.coldchain.databinding.FragmentKfIntervalQrBinding
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.utils.MCLog
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.velviria.mcblelibrary.MCManager
import com.velviria.mcblelibrary.callback.MCScanCallback
import com.velviria.mcblelibrary.callback.MCWriteConfigCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.widget.actionbar.TitleBar
import com.xuexiang.xui.widget.dialog.materialdialog.GravityEnum
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText

@Page(name = "库房扫码间隔页")
class KFIntervalQRFragment : BaseFragment() {
    private val TAG = "KFIntervalQRFragment"
    private val mcManager = MCManager.getInstance()
    /**
     * Every broadcast received during the current scan, duplicates included; each startScan call
     * empties it first, and getTagInfo uses it as a cache matched by exact MAC string.
     */
    private val broadcastList = ArrayList<MCBroadcastModel>()
    /**
     * Interval sent by resetInterval; its starting value is not one of the four dialog choices and
     * is overwritten from intervalList before each write the dialog starts.
     */
    private var selectedInterval = MCEnum.MCRecordInterval.RECORD_30_SECOND

    /**
     * Shared by the scan and write paths; the no-argument createLoadingDialog returns early while
     * it is non-null, so every dismissal also sets it to null.
     */
    private var loadingDialog: MaterialDialog? = null
    private var startIntentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    private lateinit var startActivityLauncher: ActivityResultLauncher<Intent>
    private lateinit var binding: FragmentKfIntervalQrBinding

    /**
     * Index-aligned with the labels in showInfoDialog's items list: row 2 ("5分钟") selects
     * RECORD_5_MINUTE. Reordering one list without the other would write a different interval than
     * the label shows.
     */
    private val intervalList = arrayListOf(
        MCEnum.MCRecordInterval.RECORD_1_MINUTE,
        MCEnum.MCRecordInterval.RECORD_2_MINUTE,
        MCEnum.MCRecordInterval.RECORD_5_MINUTE,
        MCEnum.MCRecordInterval.RECORD_10_MINUTE
    )

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = FragmentKfIntervalQrBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }


    override fun initViews() {
        // Kept so getQRvalue and showInfoDialog can clear the field or fill in the found tag's
        // MAC, whichever input path was used.
        editingTextView = binding.scanItem.etMac
    }

    override fun initListeners() {
        binding.tbNav.setLeftClickListener(backAction)
        binding.tbNav.disableLeftView()
        binding.tbNav.addAction(object : TitleBar.TextAction(getString(R.string.setting)) {
            override fun performAction(view: View) {
                if (MCUtils.isFastDoubleClick()) {
                    return
                } else {
                    PageUtil.open(this@KFIntervalQRFragment, SettingFragment::class.java, 0, null, null, true, false)
                }
            }
        })

        binding.nextButton.setOnClickListener {
            enterAction(binding.scanItem.etMac)
        }

        binding.scanItem.ivScan.setOnClickListener {
            // On this manufacturer the built-in scanner is launched through an IntentSender;
            // elsewhere QRScanActivity is opened and its text comes back in the "SCAN_QR_RESULT"
            // extra.
            if (Build.MANUFACTURER == "SUNMI") {
                var intentSenderRequest = MCUtils.sunmiScanRequest(requireContext(), MCUtils.sunmiScan())
                startIntentSenderLauncher?.launch(intentSenderRequest)
            } else {
                val intent = Intent(topActivity, QRScanActivity::class.java)
                intent.putExtras(bundleOf())
                startActivityLauncher.launch(intent)
            }
        }

        if (Build.MANUFACTURER == "SUNMI") {
            startIntentSenderLauncher = registerForStartIntentSenderResult { result ->
                val decodeResult = MCUtils.sunmiScanResult(result.data)
                if (decodeResult != null) {
                    getQRvalue(decodeResult)
                }
            }
        } else {
            startActivityLauncher = registerForStartActivityResult { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val extras = result.data?.extras
                    val qrResult = extras?.getString("SCAN_QR_RESULT")
                    getQRvalue(qrResult)
                }
            }
        }

        // The keyboard's Done action and a hardware Enter key-down both submit the field, and
        // returning handled consumes the event.
        binding.scanItem.etMac.setOnEditorActionListener(TextView.OnEditorActionListener { v, actionId, event ->
            val handled = if (actionId == EditorInfo.IME_ACTION_DONE) {
                true
            } else {
                (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
            }
            if (handled) {
                enterAction((v as MaterialEditText))
            }
            handled
        })

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The empty MAC never matches, so this scan only fills broadcastList, and the no-op
        // callback ignores its final failure report.
        startScan("") { _, _ -> }
    }

    private fun startScan(mac: String, callBack: (success: Boolean, broadcast: MCBroadcastModel?) -> Unit) {
        // Set once the target MAC is heard, so onLeScanFinished does not report failure after a
        // match has already been passed on.
        var isScanned = false
        broadcastList.clear()

        mcManager.startScan(object : MCScanCallback {
            override fun onScanStarted(success: Boolean) {
                // If scanning cannot start, the user is told Bluetooth is unavailable and the
                // caller gets failure; for getTagInfo that opens the empty dialog.
                if (!success) {
                    createTipDialog(content = getString(R.string.ble_err_close))
                    callBack(false, null)
                }
            }

            override fun onLeScanning(mmcBroadcast: MCBroadcastModel) {
                broadcastList.add(mmcBroadcast)

                // Only a non-empty MAC can match; the first matching broadcast is reported and
                // scanning is stopped.
                if (mac.isNotEmpty() && mac == mmcBroadcast.mac) {
                    MCLog.e(TAG, "扫描中发现: ${mmcBroadcast.mac}")
                    isScanned = true
                    callBack(true, mmcBroadcast)
                    mcManager.stopScan()
                }
            }

            override fun onLeScanFinished(mmcBroadcastList: List<MCBroadcastModel>) {
                if (isScanned) {
                    MCLog.d(TAG, "已扫描到标签,提前结束")
                }
                else {
                    callBack(false, null)
                }
            }
        })
    }

    private fun enterAction(editText: MaterialEditText) {
        editText.hideKeyboard()
        editText.clearFocus()
        val str = editText.text ?: ""
        // The text must parse through MCUtils.getMcId, but the uppercased raw text is what gets
        // looked up, not the parsed ID: typing "ab12" searches for "AB12".
        if (str.isNotEmpty() && MCUtils.getMcId(str.toString()) != null) {
            getTagInfo(str.toString().uppercase())
        }
        else {
            createTipDialog(content = getString(R.string.mmc_tag_id_placeholder))
            editText.setText("")
        }
    }

    private fun getQRvalue(value: String?) {
        // For QR input the parsed ID itself is looked up, with no case conversion.
        if (value != null && MCUtils.getMcId(value) != null) {
            val mcId = MCUtils.getMcId(value)
            MCLog.d(TAG, "识别到二维码 $mcId")
            getTagInfo(mcId!!)
        }
        else {
            createTipDialog(content = getString(R.string.mmc_tag_id_placeholder))
            editingTextView.setText("")
        }
    }

    private lateinit var editingTextView: MaterialEditText
    private fun getTagInfo(mac: String) {
        // Exact comparison, so a MAC that differs only in letter case misses the cache and
        // triggers a targeted scan.
        val findMcArray = broadcastList.filter {
            it.mac == mac
        }
        if (findMcArray.isNotEmpty()) {
            showInfoDialog(findMcArray[0])
        } else {
            // The background scan is stopped before the targeted one, which clears broadcastList;
            // the first match opens the info dialog, and no match by the end of the scan opens the
            // empty dialog.
            loadingDialog = createLoadingDialog(getString(R.string.bluetooth), getString(R.string.ble_scanning))
            mcManager.stopScan()
            startScan(mac) { success, broadcast ->
                if (success && broadcast != null) {
                    showInfoDialog(broadcast)
                } else {
                    showEmptyDialog()
                }
            }
        }
    }

    private fun showEmptyDialog() {
        createTipDialog(
                getString(R.string.bluetooth_error),
                getString(R.string.ble_2m))
        // The loading dialog from the targeted scan is closed and cleared so a later write can
        // create its own.
        loadingDialog?.dismiss()
        loadingDialog = null
    }

    private fun showInfoDialog(broadcast: MCBroadcastModel) {
        // Closed here because this is reached both from the cache and from a targeted scan that
        // opened a loading dialog.
        loadingDialog?.dismiss()
        loadingDialog = null
        var info = getString(R.string.temperature) + ": " + broadcast.temperatureString + MCAppConfig.getTempUnit() + " \n" + getString(R.string.interval) + ": " + broadcast.intervalMinute() + " min\n" + getString(R.string.battery) + ": " + broadcast.batteryString + "%"
        // A humidity of exactly 0.0 is treated as absent; otherwise it shows one decimal, e.g.
        // 45.26 becomes "45.3%".
        if (broadcast.humidity != 0.0) {
            val humidityStr = String.format("%.1f", broadcast.humidity)
            info += "\n" + getString(R.string.humidity) + ": " + humidityStr + "%"
        }

        // At 327 or above the whole text is replaced: temperature and humidity are dropped,
        // leaving the fixed notice, interval and battery.
        if (broadcast.temperature >= 327) {
            info = "该标签已超期使用\n" + getString(R.string.interval) + ": " + broadcast.intervalMinute() + " min\n" + getString(R.string.battery) + ": " + broadcast.batteryString + "%"
        }

        editingTextView.setText(broadcast.mac)
        MaterialDialog.Builder(requireActivity())
                .title(getString(R.string.kf_interval_one) + ":" + broadcast.mac)
                .content(info)
                .items(listOf("1分钟", "2分钟", "5分钟", "10分钟"))
                .itemsCallbackSingleChoice(0) { dialog, itemView, which, text ->
                    selectedInterval = intervalList[which]
                    resetInterval(broadcast.mac)
                    true
                }
                .positiveText(R.string.ok)
                .negativeText(R.string.cancel)
                .show()
    }

    private fun resetInterval(mac: String) {
        // The delay is always DELAY_0_MINUTE; only the interval follows the user's choice.
        mcManager.writeRecordInterval(mac, MCEnum.MCRecordDelay.DELAY_0_MINUTE, selectedInterval,
            null,
            true,
            object : MCWriteConfigCallback {
                override fun onWriteStart() {
                    // Builds the progress dialog, then shows it through safeDialog; both steps do
                    // nothing if the activity is gone or finishing.
                    createLoadingDialog()
                    safeDialog(0)
                }

                override fun onWriteFail(mcId: String, exception: MCBleException) {
                    dismissDialog()
                    showTipDialog("$mac 间隔修改失败")
                    // Restarts the background scan so the cache holds fresh broadcasts after the
                    // write, unless the page has been left meanwhile.
                    if (isAdded) startScan("") { _, _ -> }
                }

                override fun onWriteSuccess(mcModel: MCBroadcastModel) {
                    dismissDialog()
                    // The scan restarts only while the fragment is still attached, and the success
                    // tip names the tag from the returned broadcast.
                    if (isAdded) startScan("") { _, _ -> }
                    showTipDialog("${mcModel.mac} 间隔修改成功")
                }

                override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {
                    MCLog.d(TAG, "断开连接: $mcId 主动: $isActiveDisConnected")
                }
            }
        )
    }

    private fun createLoadingDialog() {
        // An existing dialog is reused, so only the first call after a dismissal builds a new one.
        if (loadingDialog != null) {
            return
        }

        val activity = activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) { //如果页面已经销毁,弹出对话框会报错
            return
        }

        // Built inside runMain so the dialog is created on the main thread whatever thread the
        // write callback runs on; safeDialog shows it later.
        runMain {
            loadingDialog = MaterialDialog.Builder(activity)
                    .title(R.string.bluetooth)
                    .content(R.string.kf_resetting)
                    .contentGravity(GravityEnum.START)
                    .progress(true, 1, false) //不显示进度
                    .cancelable(false)
                    .build()
        }
    }
    private fun safeDialog(progress: Int) {
        val activity = activity
        if (activity == null || activity.isFinishing || activity.isDestroyed) {
            return
        }
        runMain {
            loadingDialog?.setProgress(progress)
            // Shown only if it exists and is not yet visible, so repeated calls do not show it
            // twice.
            if (loadingDialog != null && !loadingDialog!!.isShowing) {
                loadingDialog?.show()
            }
        }
    }
    private fun dismissDialog() {
        // Dismissal and clearing happen together on the main thread, letting the next write build
        // a fresh dialog.
        runMain {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }
    private fun showTipDialog(content: String) {
        runMain {
            createTipDialog("间隔修改结束", content) { dialog, which -> }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Leaving the page closes any loading dialog and stops scanning so no more broadcasts are
        // collected.
        if (loadingDialog != null) {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
        mcManager.stopScan()
    }
}
