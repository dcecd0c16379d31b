/*
 * Scans for BLE tags through the shared MCManager, shows each received broadcast as a checkable
 * item in a two-column grid, and rewrites the record interval on the checked tags. Scan callbacks
 * feed items into the adapter, and once the scan finishes the list is sorted and the menu bar
 * appears. The interval dialog sets selectedInterval and then calls resetInterval. The multi-tag
 * write callbacks drive one progress dialog, then disconnect every tag and show a summary.
 * Confirming that summary clears the list and starts a new scan.
 */
package com.briberen.coldchain.fragment

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import com.drake.net.utils.runMain
import com.briberen.coldchain.R
import com.briberen.coldchain.adapter.KFMainAdapter
import com.briberen.coldchain.databinding.FragmentKfIntervalBinding
import com.briberen.coldchain.model.KFItemModel
import com.briberen.coldchain.utils.MCLog
import com.briberen.coldchain.utils.MCUtils
import com.velviria.mcblelibrary.MCManager
import com.velviria.mcblelibrary.callback.MCScanCallback
import com.velviria.mcblelibrary.callback.MCWriteMultipleTagsConfigCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.widget.actionbar.TitleBar
import com.xuexiang.xui.widget.dialog.materialdialog.GravityEnum
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.xuexiang.xutil.tip.ToastUtils

@Page(name = "库房间隔页")
class KFIntervalFragment :BaseFragment() {
    private val TAG = "KFIntervalFragment"
    /**
     * Handed to the adapter when it is built; the counts and select-all here read this list
     * directly, after the adapter's insert and clear calls.
     */
    private val kfArrayLst = ArrayList<KFItemModel>()
    lateinit var adapter: KFMainAdapter
    lateinit var binding: FragmentKfIntervalBinding
    private var loadingDialog: MaterialDialog? = null

    var mcManager: MCManager = MCManager.getInstance()

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = FragmentKfIntervalBinding.inflate(inflater,container,attachToRoot)
        return binding.root
    }

    override fun initViews() {
        // Item clicks go to selectedItem, which toggles the check state and recounts.
        adapter = KFMainAdapter(kfArrayLst){
            selectedItem(it)
        }
        binding.recyclerView.adapter = adapter
        // Every position spans 1, so each item takes exactly one of the two columns.
        binding.recyclerView.layoutManager = GridLayoutManager(context,2).apply {
            spanSizeLookup = object : GridLayoutManager.SpanSizeLookup(){
                override fun getSpanSize(position: Int): Int {
                    return 1
                }
            }
        }
        // The button label flips between start and stop to follow the scan state set in
        // initListeners and startScan.
        binding.nextButton.setText(R.string.kf_start_scan)
    }

    override fun initListeners() {
        binding.tbNav.setLeftClickListener(backAction)
        binding.tbNav.addAction(object : TitleBar.TextAction(getString(R.string.kf_repeat)) {
            override fun performAction(view: View) {
                if (MCUtils.isFastDoubleClick()) return
                // Refresh is refused while a scan runs, so a second scan is never started on top
                // of the current one.
                if (mcManager.isScaning()) {
                    ToastUtils.toast("正在扫描中,请耐心等待", 3)
                    return
                }
                binding.nextButton.setText(R.string.kf_stop_scan)
                // The list is cleared first, so it is rebuilt only from broadcasts of this new
                // scan.
                adapter.clearList()
                startScan()
            }
        })
        binding.nextButton.setOnClickListener {
            // 正在扫描时点击则停止扫描
            if (mcManager.isScaning()) {
                ToastUtils.toast("---停止扫描---", 3)
                mcManager.stopScan()
                binding.nextButton.setText(R.string.kf_start_scan)
                return@setOnClickListener
            }
            // 开启扫描
            startScan()
            // The label is set after startScan; if the scan fails to start, onScanStarted sets it
            // back to start on the main thread.
            binding.nextButton.setText(R.string.kf_stop_scan)
        }

        // kf_scan_count takes the total first and the selected count second; the menu stays hidden
        // until a scan finishes.
        binding.tvCount.text = getString(R.string.kf_scan_count,0,0)
        binding.llMenu.visibility = View.GONE
        binding.btnAll.setOnClickListener {
            // Checks every item, so total and selected are equal: with 6 items the text shows 6
            // and 6. No handler here unchecks them all.
            kfArrayLst.forEach { it.isChecked = true }
            // 刷新数量
            binding.tvCount.text = getString(R.string.kf_scan_count, kfArrayLst.size, kfArrayLst.size)
            adapter.notifyItemRangeChanged(0,kfArrayLst.size)
            
        }
        // 复位间隔
        binding.btnInterval.setOnClickListener {
            showIntervalDialog()
        }

    }
    /**
     * 选中设备
     */
    private fun selectedItem(item: KFItemModel) {
        item.isChecked = !item.isChecked
        adapter.updateItem(item)
        // Recounts over the whole list after each toggle: with 8 items of which 3 are checked, the
        // text shows 8 and 3.
        val selectedSize = kfArrayLst.count { it.isChecked }
        // 刷新数量
        binding.tvCount.text = getString(R.string.kf_scan_count, kfArrayLst.size, selectedSize)
        MCLog.e(TAG, "点击: $item")
    }


    /**
     * 开始扫描 List列表
     */
    fun startScan() {
        // Only onScanStarted wraps its view updates in runMain.
        mcManager.startScan(object : MCScanCallback {
            override fun onScanStarted(success: Boolean) {
                runMain {
                    if (!success) {
                        createTipDialog(content = getString(R.string.ble_err_close))
                        binding.nextButton.setText(R.string.kf_start_scan)
                    }else{
                        // The menu is hidden again after a successful start, so the bulk actions
                        // stay out of reach while items are still arriving.
                        binding.llMenu.visibility = View.GONE
                    }
                }
            }

            override fun onLeScanning(mmcBroadcast: MCBroadcastModel) {
                // Fragment 已脱离时不处理
                if (context != null){
                    val kfItemModel = KFItemModel(
                        mmcBroadcast.mac,
                        mmcBroadcast.rssi,
                        mmcBroadcast.temperature,
                        mmcBroadcast.humidity,
                        mmcBroadcast.battery.toInt(),
                        mmcBroadcast.intervalSecond().toInt()
                    )
                    adapter.insertItem(kfItemModel)
                    // 刷新数量
                    binding.tvCount.text = getString(R.string.kf_scan_count,
                        kfArrayLst.size,
                        0
                    )
                    MCLog.e(TAG, "当前列表: ${kfArrayLst.size}个")
                }
            }

            override fun onLeScanFinished(mmcBroadcastList: MutableList<MCBroadcastModel>) {
                if (context != null){
                    // After sorting, the menu appears and the selected count shown is 0.
                    adapter.sortItemList()
                    binding.llMenu.visibility = View.VISIBLE
                    binding.tvCount.text = getString(R.string.kf_scan_count, kfArrayLst.size, 0)

                }
            }
        })
    }
    /**
     * 复位选中设备的记录间隔
     */
    private var selectedInterval = MCEnum.MCRecordInterval.RECORD_30_SECOND
    /**
     * Only the dialog callback calls this, and it assigns selectedInterval just before, so the
     * 30-second default is replaced before use. If no items are checked, an empty MAC list is
     * passed on.
     */
    private fun resetInterval() {
        val selectedItems = kfArrayLst.filter { it.isChecked }

        val selectedMacs = selectedItems.map { it.mac }
        // 进入多个设备连接过程
        mcManager.multipleWriteInterval(
            selectedMacs,
            selectedInterval, object : MCWriteMultipleTagsConfigCallback() {
                override fun onWriteStart(mcId: String, tagIndex: Int, tagCount: Int) {
                    MCLog.d(TAG, "开始写入: $mcId 当前: $tagIndex, 共: $tagCount")
                    // Runs once per tag. The first call builds the dialog with tagCount as its
                    // maximum, and later calls only reset its text; safeDialog then moves the bar
                    // to tagIndex.
                    createLoadingDialog(tagCount)
                    safeDialog(tagIndex)

                }

                override fun onWriteFinish(
                    successList: MutableList<String>,
                    failedList: MutableList<String>
                ) {
                    MCLog.d(TAG, "写入成功: $successList 失败: $failedList")
                    // Dismissing also clears the field, so the next write run builds a fresh
                    // dialog sized to its own tag count.
                    dismissDialog()
                    mcManager.disAllConnect()
                    showTipDialog("写入成功:\n ${successList}\n写入失败:\n${failedList}")

                }

                // A failure for a single tag is only logged here; the user sees the outcome in the
                // final summary lists.
                override fun onWriteFail(mcId: String, exception: MCBleException) {
                    MCLog.d(TAG, "写入失败: $mcId 错误: $exception")
                }

                override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {
                    MCLog.d(TAG, "断开连接: $mcId 主动: $isActiveDisConnected")
                }
            })
    }
    /**
     * 设置间隔
     */
    private val intervalList = arrayListOf(
        MCEnum.MCRecordInterval.RECORD_1_MINUTE,
        MCEnum.MCRecordInterval.RECORD_2_MINUTE,
        MCEnum.MCRecordInterval.RECORD_5_MINUTE,
        MCEnum.MCRecordInterval.RECORD_10_MINUTE
    )
    private fun showIntervalDialog() {
        // The dialog index `which` picks from intervalList by position, so the labels must stay in
        // the same order as the enum list. For example, "5分钟" is index 2, which gives
        // RECORD_5_MINUTE.
        MaterialDialog.Builder(requireActivity())
            .title(R.string.kf_reset_interval)
            .items(listOf("1分钟", "2分钟", "5分钟", "10分钟"))
            .itemsCallbackSingleChoice(0) { dialog, itemView, which, text ->
                // 选中了第几项
                selectedInterval = intervalList[which]
                resetInterval()
                true
            }
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel)
            .show()
    }
    private fun createLoadingDialog(size: Int) {
        // If a dialog already exists, only its content is reset; its progress maximum stays at the
        // value it was built with.
        if (loadingDialog != null) {
            loadingDialog?.setContent(R.string.kf_resetting)
            return
        }
        val activity = activity ?: return  // 如果 Fragment 已经脱离 Activity，直接返回
        // 确保 Activity 没有销毁
        if (activity.isFinishing || activity.isDestroyed) return
        runMain {
            // The dialog is built on the main thread but not shown here. The progress call makes a
            // determinate bar whose maximum is the tag count, and the dialog cannot be cancelled
            // while the write runs.
            loadingDialog = MaterialDialog.Builder(activity)
                .title(R.string.bluetooth)
                .content(R.string.kf_resetting)
                .contentGravity(GravityEnum.START)
                .progress(false, size, true)
                .cancelable(false)
                .build()
        }
    }
    private fun safeDialog(progress: Int) {
        val activity = activity ?: return  // 确保 Activity 存活
        if (activity.isFinishing || activity.isDestroyed) return // Activity 销毁检查
        runMain {
            loadingDialog?.setProgress(progress)
            // The dialog is shown only if it is not already showing, so later progress updates do
            // not reopen it.
            if (loadingDialog != null && !loadingDialog!!.isShowing) {
                loadingDialog?.show()
            }
        }
    }

    private fun dismissDialog() {
        runMain {
            loadingDialog?.dismiss()
            loadingDialog = null
        }
    }
    private fun showTipDialog(content: String) {
        runMain {
            // Confirming the summary sets the label to stop, empties the list and scans again, so
            // the new intervals can be seen in fresh broadcasts.
            createTipDialog(title = "间隔修改结束", content = content) { _, _ ->
                binding.nextButton.setText(R.string.kf_stop_scan)
                adapter.clearList()
                startScan()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The dialog is released and the scan is stopped when the fragment is destroyed.
        loadingDialog?.dismiss()
        loadingDialog = null
        mcManager.stopScan()
    }


}
