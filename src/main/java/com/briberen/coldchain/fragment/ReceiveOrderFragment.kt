/*
 * Drives a receiving screen that takes a list of orders from the fragment arguments, groups them
 * by Bluetooth tag MAC, scans for those tags, reads their temperature records over a chosen time
 * window and submits one update per tag to the server. addOrderItem fills macList, macOrderIdList
 * and earliestTimestamp, and findTag only matches MACs already in macList. The data then moves
 * through findTag, scanFinish, saveAction, readTemperatureForTagList, readTempListFinish,
 * saveToDBAndNet and netPostTemp. The start and end timestamps are shared state: the pickers
 * change them, and the read and the upload send them.
 */
package com.briberen.coldchain.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.drake.net.Net
import com.drake.net.Put
import com.drake.net.utils.runMain
import com.drake.net.utils.scopeDialog
import com.drake.net.utils.withIO
import com.drake.net.utils.withMain
import com.dylanc.longan.TAG
import com.dylanc.longan.getCompatColor
import com.github.gzuliyujiang.wheelpicker.DatimePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.google.gson.Gson
import com.briberen.coldchain.R
import com.briberen.coldchain.database.DBReceiveOrder
import com.briberen.coldchain.database.DBTemperature
import com.briberen.coldchain.databinding.FragmentReceiveOrderBinding
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.model.OrderUpdateModel
import com.briberen.coldchain.model.OrderUpdateResponse
import com.briberen.coldchain.model.ReceiverOrderModel
import com.briberen.coldchain.utils.MCDate
import com.briberen.coldchain.utils.MCLog
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.briberen.coldchain.view.ReceiveInfoItem
import com.velviria.mcblelibrary.MCManager
import com.velviria.mcblelibrary.callback.MCReadMultipleTemperatureListCallback
import com.velviria.mcblelibrary.callback.MCScanCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCEnum
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.utils.XToastUtils
import com.xuexiang.xui.widget.dialog.materialdialog.GravityEnum
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import java.util.Date
import java.util.NoSuchElementException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Page(name = "收货运单页")
class ReceiveOrderFragment: BaseFragment() {
    /**
     * Assigned in onCreateContentView; because it is lateinit, any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: FragmentReceiveOrderBinding

    // 用于保存 mac，托盘号，订单id，单号和二级单号
    class MacOrderNumberSecItem(
        val mac: String,
        val trayNumber: String = "",
        val orderIds: ArrayList<Int> = arrayListOf(),
        val numbers: ArrayList<String> = arrayListOf(),
        val secNumbers: ArrayList<String> = arrayListOf()
    ) {
        /**
         * Used only for log output; trayNumber is not included in the text.
         */
        override fun toString(): String {
            return "$mac ID:$orderIds 单号:$numbers 二级单号:$secNumbers "
        }
    }

    /**
     * Holds one entry per distinct MAC, in the same order as macList. Later lookups use first { },
     * which throws NoSuchElementException when a MAC has no entry.
     */
    private val macOrderIdList = arrayListOf<MacOrderNumberSecItem>()

    /**
     * A value of 0 means not yet set; addOrderItem lowers it to the earliest order start and never
     * lets it go below early365.
     */
    private var earliestTimestamp = 0L // 可选的最早开始时间戳，秒
    val logTag = "ReceiveOrderFragment"
    /**
     * Read lazily from the arguments and falls back to an empty list when the arguments or the key
     * are missing; initViews reads orders[0], so an empty list throws IndexOutOfBoundsException
     * there.
     */
    val orders: ArrayList<ReceiverOrderModel> by lazy {
        val receiveOrderList = arguments
            ?.let {
                // API 33 and later use the typed overload; older versions use the untyped one.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    it.getParcelableArrayList("RECEIVE_ORDER_LIST", ReceiverOrderModel::class.java)
                } else {
                    it.getParcelableArrayList<ReceiverOrderModel>("RECEIVE_ORDER_LIST")
                }
            }
        receiveOrderList ?: arrayListOf()
    }
    /**
     * All scan and read calls go through this manager; onDestroy stops its scan.
     */
    private var mcManager: MCManager = MCManager.getInstance()

    /**
     * Distinct order MACs in order of first appearance; when its size equals tagList's size, every
     * tag counts as found.
     */
    val macList = arrayListOf<String>()
    /**
     * Cleared at each startScan; the MACs of these broadcasts are the only tags that are read.
     */
    private val tagList = arrayListOf<MCBroadcastModel>() // 扫描到的 MC 蓝牙Tag列表
    /**
     * Filled by scanFinish and shown in the not-found dialogs; readTempListFinish marks these rows
     * as not received.
     */
    private val notFoundList = arrayListOf<String>()
    /**
     * Set by readTempListFinish and read afterwards by saveToDBAndNet and netPostTemp.
     */
    var successTagList = listOf<MCMultipleTagsTemperaturesModel>()

    private var loadingDialog: MaterialDialog? = null // 扫描Loading 对话框
    var tempLoadingDialog: MaterialDialog? = null // 记录数据Loading对话框

    /**
     * Overwritten by each matching broadcast, so it keeps the interval of the last matching tag
     * heard, and every saved DBReceiveOrder gets that value.
     */
    private var recordInterval = 0L
    var startTimestamp = 0L// unix 时间戳，秒 获取温度开始的时间，需要用户自己选择，默认订单中的最早时间
    var endTimestamp = 0L // unix 时间戳，秒 获取温度结束的时间，默认是该步骤结束的时间，用户可选择

    private val numList = arrayListOf<String>()// 保存得到的全部单子的运单号
    private val secNumList = arrayListOf<String>() // 保存得到的全部二级单号
    val dbOrderList = arrayListOf<DBReceiveOrder>()// 保存所有不同温度计的【小单】
    val dbTempList = arrayListOf<DBTemperature>() // 保存所有的温度数据记录
    /**
     * Equal to endTimestamp while the end time is still the default "now";
     * readTemperatureForTagList uses that equality to tell whether the user picked an end time.
     */
    private var latestTimestamp = 0L // 结束时间可选的最晚时间戳，秒
    /**
     * 365 * 24 * 60 * 60 = 31,536,000 seconds before the fragment was created; it is fixed at
     * construction and never refreshed.
     */
    private val early365 = System.currentTimeMillis() / 1000L - 365 * 24 * 60 * 60
    /**
     * Both pickers are built once and reused; setting one to null after a rejected choice makes
     * the next open build it again.
     */
    private var startTimePicker: DatimePicker? = null
    private var endTimePicker: DatimePicker? = null

    /**
     * Runs on the main dispatcher, and the SupervisorJob keeps one failing child from cancelling
     * the others; onDestroy cancels the whole scope.
     */
    private val scope by lazy { CoroutineScope(SupervisorJob() + Dispatchers.Main) } // 协程域
    /**
     * Passed unchanged to OrderUpdateModel.init in netPostTemp.
     */
    private var gpsString = "" // 经纬度数据

    /**
     * Inflates the view binding; every binding access elsewhere depends on this running first.
     */
    override fun onCreateContentView(
        inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        // 使用了 ViewBinding
        binding = FragmentReceiveOrderBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    /**
     * The first scan opens no loading dialog, because loadingDialog is only assigned on a rescan,
     * so the cancel calls in the scan path do nothing then.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MCUtils.delayTimeRun(500) {
            startScan()
        }
    }

    /**
     * addOrderItem must run first, because it sets earliestTimestamp, which the start-time row
     * formats below.
     */
    override fun initViews() {
        // 保存 macList,  mac-> orderId  然后更新进展界面
        addOrderItem()

        val orderFirst = orders[0]
        // 结束时间的超始时间，如果是当前时间，则选取手机时间
        endTimestamp = Date().time / 1000L
        latestTimestamp = endTimestamp
        // Both rows are hidden, but the company text is still filled in below.
        binding.goodsTypeItem.root.visibility = View.GONE // 隐藏货物类型
        binding.companyItem.root.visibility = View.GONE // 隐藏客户单位界面
        if (orderFirst.clientId.isNotEmpty()) {
            binding.companyItem.tvContent.text = orderFirst.clientId
        }
        binding.addressItem.tvTitle.setText(R.string.contact_address)
        if (orderFirst.companyAddress.isNotEmpty()) {
            binding.addressItem.tvContent.text = orderFirst.companyAddress
            // The address, name and phone rows are made visible only when their values are
            // non-empty.
            findViewById<ViewGroup>(R.id.addressItem).visibility = View.VISIBLE
        }
        binding.nameItem.tvTitle.setText(R.string.contact_name)
        if (orderFirst.contactId.isNotEmpty()) {
            binding.nameItem.tvContent.text = orderFirst.contactId
            findViewById<ViewGroup>(R.id.nameItem).visibility = View.VISIBLE
        }
        binding.phoneItem.tvTitle.setText(R.string.contact_phone)
        if (orderFirst.contactNumber.isNotEmpty()) {
            binding.phoneItem.tvContent.text = orderFirst.contactNumber
            findViewById<ViewGroup>(R.id.phoneItem).visibility = View.VISIBLE
        }
        binding.startTimeItem.tvTitle.setText(R.string.start_time)
        // Shows the clamped earliest start, which is also the default startTimestamp.
        binding.startTimeItem.tvContent.text = MCDate.secondToLocal(earliestTimestamp)

        binding.endTimeItem.tvTitle.setText(R.string.end_time)
        // Shows the "now" label rather than a time until the user picks an end or a read starts.
        binding.endTimeItem.tvContent.setText(R.string.end_now) // 初始化为现在的时间
    }


    override fun initListeners() {
        binding.tbNav.setLeftClickListener {
            // Fast repeated taps are ignored so the page is not popped twice.
            if (MCUtils.isFastDoubleClick()) return@setLeftClickListener
            popToBack()
        }

        // 用户权限控制
        MCAppConfig.user?.let {
            // Only a logged-in user whose userRight is 0 loses the ability to edit the time rows;
            // when there is no user, the rows stay enabled.
            if (it.userRight == 0L) { // 一般用户
                binding.startTimeItem.clContent.isEnabled = false // 一般用户禁止修改
                binding.endTimeItem.clContent.isEnabled = false // 一般用户禁用修改
            }
        }
        // 点击开始时间，可调整开始时间
        binding.startTimeItem.clContent.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) return@setOnClickListener
            showStartTimePicker()
        }

        // 点击结束时间，可调整结束时间，最晚为当前时间
        binding.endTimeItem.clContent.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) return@setOnClickListener
            showEndTimePicker()
        }

        // This listener is replaced in readTempListFinish once at least one tag has been read.
        binding.saveButton.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) return@setOnClickListener
            saveAction()
        }
    }

    // 遍历订单，保存 mac和orderId
    private fun addOrderItem() {
        // 遍历订单，分别得到 下列，mac -> orderId Array 所有的 mac列表
        macOrderIdList.clear()
        // Each list is deduplicated with contains, so an order repeating a MAC or number adds
        // nothing new.
        orders.forEach { order ->
            // 保存 macList
            if (!macList.contains(order.mac)) {
                macList.add(order.mac)
            }
            // 保存 numList
            if (!numList.contains(order.number)) {
                numList.add(order.number)
            }
            // 保存 secNumsList
            if (!secNumList.contains(order.secondNumber) && order.secondNumber.isNotEmpty()) {
                secNumList.add(order.secondNumber)
            }
            // 更新开始时间，不早于一年前
            val timestamp = MCDate.utcToTimestamp(order.startTime)
            // This keeps the smallest start time across all orders. Example: starts of 08:00 and
            // 09:30 leave 08:00.
            if (earliestTimestamp == 0L || timestamp < earliestTimestamp) {
                // Example: a start of 08:00 replaces an earlier minimum of 09:30, while 10:00
                // leaves 09:30 in place.
                earliestTimestamp = timestamp
            }
            // Example: an order that started two years ago pulls the earliest time down, and this
            // clamp lifts it back to early365.
            if (earliestTimestamp < early365) {
                earliestTimestamp = early365
            }
            // The default request start follows the clamped minimum after each order.
            startTimestamp = earliestTimestamp
        }

        // mac -> orderId Array  保存每个mac下对应的单号记录
        macList.forEach { macStr ->
            macOrderIdList.add(MacOrderNumberSecItem(macStr))
        }

        // For each MAC this gathers every matching order without deduplicating, so empty secondary
        // numbers stay in the list too. Example: orders N1/"" and N2/S1 on one MAC give numbers
        // [N1, N2] and secNumbers ["", S1].
        macOrderIdList.forEach { macOrderId ->
            orders.forEach { order ->
                if (order.mac == macOrderId.mac) {
                    macOrderId.orderIds.add(order.orderId)
                    macOrderId.numbers.add(order.number)
                    macOrderId.secNumbers.add(order.secondNumber)
                }
            }
        }

        // With no context attached, no info rows are added.
        context?.let {
            for (secNum in secNumList) {
                // Secondary-number rows are added first, then one row per order with its MAC and
                // number, all under binding.llInfo.
                ReceiveInfoItem(it, binding.llInfo).initSec(secNum)
            }
            for (order in orders) {
                ReceiveInfoItem(it, binding.llInfo).initKFMacNumber(order.mac ,order.number)
            }
        }
    }

    // 核心方法 开始扫描
    private fun startScan() {
        // Both lists are cleared so a rescan from a dialog starts counting from zero.
        notFoundList.clear() // 未扫描到的 MC 蓝牙MAC列表
        tagList.clear() // 扫描到的 MC 蓝牙Tag列表
        mcManager.startScan(object : MCScanCallback {
            override fun onScanStarted(success: Boolean) {
                // A failed start only closes any loading dialog; no rescan follows.
                if (!success) {
                    // 开始扫描失败
                    runMain {
                        loadingDialog?.cancel()
                    }
                }
            }

            override fun onLeScanning(mmcBroadcast: MCBroadcastModel) {
                // Each broadcast is checked as it arrives, so the scan can stop before its natural
                // end.
                findTag(mmcBroadcast) // 一个一个扫描，扫描到自己需要的tag
            }

            // When every tag was found, scanFinish only closes the dialog and returns.
            override fun onLeScanFinished(mmcBroadcastList: MutableList<MCBroadcastModel>) {
                // 本次扫描停止
                scanFinish()
            }
        })
    }

    /**
     * Broadcasts whose MAC is not in macList are ignored, apart from the completion check at the
     * end.
     */
    private fun findTag(mmcBroadcast: MCBroadcastModel) {
        if (macList.contains(mmcBroadcast.mac)) {
            if (recordInterval != mmcBroadcast.intervalSecond().toLong()) {
                recordInterval = mmcBroadcast.intervalSecond().toLong()
            }
            // The check uses MCBroadcastModel equality; only a broadcast that is not already in
            // the list updates the row and counts toward completion.
            if (!tagList.contains(mmcBroadcast)) { // 未记录过
                tagList.add(mmcBroadcast)
                // 1. 更新tag
                val tv: TextView? = view?.findViewWithTag(mmcBroadcast.mac)
                tv?.text = mmcBroadcast.temperatureString + "℃"
                if (mmcBroadcast.humidity > 0) {
                    // Formatted with the default locale to one decimal place; for example, 45.26
                    // shows as "45.3%RH".
                    val humidityString = String.format("%.1f", mmcBroadcast.humidity)
                    tv?.text = mmcBroadcast.temperatureString + "℃" + " $humidityString%RH"
                }
                tv?.setTextColor(getCompatColor(R.color.green_mmc))

                // 温度值达到 327 表示已超期使用
                if (mmcBroadcast.temperature >= 327.0) {
                    tv?.text = "已超期使用"
                    tv?.setTextColor(getCompatColor(R.color.red_mmc))
                }
            }
        }
        // This runs for every broadcast, so the scan stops as soon as the counts match.
        if (macList.size == tagList.size) {
            // 停止扫描
            mcManager.stopScan()
        }
    }

    /**
     * Does nothing once the activity is finishing or destroyed, so no dialog is shown on a dead
     * window.
     */
    private fun scanFinish() { // 扫描结束
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        loadingDialog?.cancel() // 停止扫描动画
        if (macList.size == tagList.size) return // 这种情况是已找完全部蓝牙，不需要后续流程了
        // 需要展示列表
        val foundMacList = tagList.map {
            it.mac
        }
        macList.forEach { mac ->
            if (!foundMacList.contains(mac)) {
                val tv: TextView? = view?.findViewWithTag(mac)
                tv?.setText(R.string.mmc_not_found)
                tv?.setTextColor(getCompatColor(R.color.red_mmc))
                // notFoundList is not deduplicated here, but startScan clears it before each scan.
                notFoundList.add(mac)
            }
        }
        if (notFoundList.size > 0) { // 没有全找到
            showNotFoundDialog(notFoundList)
        }

    }

    /**
     * Example: with three MACs and one missing, the neutral "receive directly" button appears;
     * with all three missing, middleText is empty.
     */
    private fun showNotFoundDialog(notList: List<String>) {
        // 弹出没有扫描到的 MC 蓝牙
        val middleText = if (notList.size == macList.size) "" else getString(R.string.receive_direct) // 没找到一个都不显示直接收货的选项
        activity?.let {
            MaterialDialog.Builder(it)
                .title(R.string.bluetooth)
                .content(getString(R.string.mmc_ble_not_found) + "\n" + notList.toString())
                .positiveText(R.string.scan_again)
                .negativeText(R.string.cancel)
                .neutralText(middleText)
                .neutralColor(resources.getColor(R.color.red_mmc)) // 红色
                // 取消
                .onNegative { _, _ ->
                    // 取消就什么都不做
                }
                // 重新搜索
                .onPositive { _, _ ->
                    startScan()
                    // The dialog is created right after the scan is started and is closed by
                    // scanFinish or by a failed start.
                    loadingDialog = createLoadingDialog(getString(R.string.bluetooth), getString(R.string.ble_scanning))
                }
                // 直接收货，读取已扫描到的温度
                .onNeutral { _, _ ->
                    // 展示读取对话框
                    showProgress()
                    // The direct receive reads only the tags in tagList and skips the missing
                    // ones.
                    readTemperatureForTagList()
                }
                .show()
        }
    }

    /**
     * Built once with a range from early365 to the time of creation, and it initially shows the
     * first order's start, not the clamped earliest time.
     */
    private fun showStartTimePicker() {
        if (startTimePicker == null) {
            MCLog.e(TAG, "创建开始时间选择器")
            // 显示时间选择器
            val startDate = MCDate.utcToDate(orders[0].startTime)
            val endDate = Date()
            startTimePicker = createDateTimePicker(
                R.string.start_time, Date(early365 * 1000L), endDate, startDate
            ) { year, month, day, hour, minute, second ->
                val date = MCDate.ymdToCalendar(year, month, day, hour, minute, second).time
                // The wheel values are turned into a Date and checked in setStartTimeAction.
                setStartTimeAction(date)
            }
        }
        startTimePicker?.show()
    }

    /**
     * Each of the three rejections shows a toast, drops the picker and restores earliestTimestamp.
     * Example with the end at 10:00: 09:57 fails the 5-minute check, 10:00 and later fail the
     * third check, 09:50 is accepted, and any time before earliestTimestamp fails the first check.
     */
    private fun setStartTimeAction(date: Date) {
        val timestamp = date.time / 1000L
        if (timestamp < earliestTimestamp) {
            XToastUtils.toast(R.string.start_time_fail, 3)
            startTimePicker = null
            startTimestamp = earliestTimestamp// 默认选择最早的时间戳
            binding.startTimeItem.tvContent.text = MCDate.secondToLocal(earliestTimestamp)
            return
        }
        // The upper bound is strict, so a start equal to endTimestamp passes this check and is
        // caught by the next one.
        if (timestamp > (endTimestamp - 5 * 60) && timestamp < endTimestamp) {
            XToastUtils.toast(R.string.start_time_fail, 3) // 距离 结束时间 小于 5 分钟
            startTimePicker = null
            startTimestamp = earliestTimestamp// 默认选择最早的时间戳
            binding.startTimeItem.tvContent.text = MCDate.secondToLocal(earliestTimestamp)
            return
        }
        if ((timestamp - endTimestamp) >= 0) {
            XToastUtils.toast(R.string.start_time_to_late, 3)
            startTimePicker = null
            startTimestamp = earliestTimestamp// 默认选择最早的时间戳
            binding.startTimeItem.tvContent.text = MCDate.secondToLocal(earliestTimestamp)
            return
        }
        startTimestamp = timestamp // 秒时间戳
        binding.startTimeItem.tvContent.text = MCDate.dateToLocal(date)
    }

    /**
     * The range runs from the earliest order start to the time of creation, and the default shown
     * is that same creation time.
     */
    private fun showEndTimePicker() {
        if (endTimePicker == null) {
            MCLog.e(TAG, "创建结束时间选择器")
            // 显示时间选择器
            val startDate = Date(earliestTimestamp * 1000L)
            val endDate = Date()
            endTimePicker = createDateTimePicker(
                R.string.end_time, startDate, endDate
            ) { year, month, day, hour, minute, second ->
                val date = MCDate.ymdToCalendar(year, month, day, hour, minute, second).time
                setEndTimeAction(date)
            }
            // 设置默认显示
            val datimeEntity = DatimeEntity()
            // Sets the default wheel position so the picker opens on the creation time and not on
            // the library default.
            datimeEntity.date = DateEntity.target(endDate)
            datimeEntity.time = TimeEntity.target(endDate)
            endTimePicker?.wheelLayout?.setDefaultValue(datimeEntity)
        }
        endTimePicker?.show()
    }

    /**
     * Example with a start of 08:00: 08:04 is rejected and 08:05 is accepted. Either rejection
     * resets the end to the current time and refreshes latestTimestamp, so the end counts as the
     * default again.
     */
    private fun setEndTimeAction(date: Date) {
        val timestamp = date.time / 1000L
        if (timestamp < (startTimestamp + 5 * 60)) {
            XToastUtils.toast(R.string.start_time_late)
            endTimePicker = null
            endTimestamp = Date().time / 1000L
            latestTimestamp = endTimestamp // 获取现在的时间
            binding.endTimeItem.tvContent.setText(R.string.end_now)
            return
        }
        // latestTimestamp is the "now" taken at init or at the last reset, so an end after that
        // moment is refused.
        if (timestamp > latestTimestamp) {
            XToastUtils.toast(R.string.end_time_fail)
            endTimePicker = null
            endTimestamp = Date().time / 1000L
            latestTimestamp = endTimestamp // 获取现在的时间
            binding.endTimeItem.tvContent.setText(R.string.end_now)
            return
        }
        endTimestamp = timestamp // 秒时间戳
        binding.endTimeItem.tvContent.text = MCDate.dateToLocal(date)
    }

    private fun saveAction() {
        // A read started while the scan is still running could miss tags, so saving is refused
        // until scanning stops.
        if (mcManager.mcStatus == MCEnum.MCManagerStatus.SCAN) {
            XToastUtils.toast(R.string.ble_scanning)
            return
        }
        if (tagList.size < macList.size) { // 没有找全
            val content = getString(R.string.mmc_ble_not_found) + "\n" + notFoundList.toString()
            // Example: with no tags found, middleText is empty and the neutral button is hidden.
            val middleText = if (tagList.size == 0) "" else getString(R.string.receive_direct) // 没找到一个都不显示直接收货的选项
            // cancelable(false) means the dialog closes only through one of its buttons.
            MaterialDialog.Builder(requireContext())
                .title(R.string.bluetooth)
                .content(content)
                .cancelable(false)
                .negativeText(R.string.cancel)
                .positiveText(R.string.scan_again)
                .neutralText(middleText)
                .neutralColor(resources.getColor(R.color.red_mmc)) // 红色
                // 左,取消
                .onNegative { _, _ ->
                    // 取消就什么都不做
                }
                // 中，重新搜索
                .onPositive { _, _ ->
                    startScan()
                    loadingDialog = createLoadingDialog(getString(R.string.bluetooth), getString(R.string.ble_scanning))
                }
                // 直接读取
                .onNeutral { _, _ ->
                    // 展示读取对话框
                    showProgress()
                    readTemperatureForTagList()
                }
                .show()
        } else {
            // 展示读取对话框
            showProgress()
            readTemperatureForTagList()
        }

        // 读取开始后，时间选择框禁止点选
        binding.startTimeItem.clContent.isEnabled = false
        binding.endTimeItem.clContent.isEnabled = false
    }

    // 显示展示进度的百分比
    private fun showProgress() {
        val activity = activity ?: return
        if (activity.isFinishing || activity.isDestroyed) return
        tempLoadingDialog = MaterialDialog.Builder(activity)
            .title(R.string.bluetooth)
            .content(R.string.mmc_ble_scanning)
            .contentGravity(GravityEnum.START)
            .progress(false, 100, true)
            .cancelable(false)
            .show()
    }

    // 读取温度完成 成功的data列表，读取失败的mac标识列表
    fun readTempListFinish(successList: List<MCMultipleTagsTemperaturesModel>, failList: List<String>) {
        // 处理 未接收的数据
        notFoundList.forEach {
            val tv: TextView? = view?.findViewWithTag(it)
            tv?.setText(R.string.mmc_not_receive)
            tv?.setTextColor(getCompatColor(R.color.red_mmc))
        }
        // 处理没有接收成功的数据
        if (failList.isNotEmpty()) {
            // Failed MACs are listed in a tip dialog and their rows turn red.
            createTipDialog(content = failList.toString() + "\n" + getString(R.string.record_some_tag_fail))
            failList.forEach {
                val tv: TextView? = view?.findViewWithTag(it)
                tv?.setText(R.string.mmc_not_receive)
                tv?.setTextColor(getCompatColor(R.color.red_mmc))
            }
        }

        // With no successful reads, the save button keeps saveAction, so the user can try again.
        if (successList.isEmpty()) return
        // 1. 保存读取成功的列表
        successTagList = successList
        // 2. 把温度存入数据库并提交
        saveToDBAndNet()

        // Replacing the listener means later taps leave the page instead of reading and uploading
        // again.
        binding.saveButton.setText(R.string.ok)
        binding.saveButton.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) return@setOnClickListener
            popToBack()
        }
    }

    /**
     * Builds one DBReceiveOrder per successful tag on the IO dispatcher, then switches to the main
     * thread to upload.
     */
    private fun saveToDBAndNet() {
        // One save time is taken for all records, so every record of this save shares it.
        val timestamp = System.currentTimeMillis() / 1000L
        scope.launch {
            withIO {
                // 保存每个温度计的小单，然后提交到后台
                successTagList.forEach { macModel ->
                    val mac = macModel.mcModel.mac
                    // Throws NoSuchElementException when a read MAC has no entry; entries come
                    // from macList, which the read MACs are drawn from.
                    val macOrderId = macOrderIdList.first { it.mac == mac }
                    dbOrderList.add(
                        DBReceiveOrder(
                            mac = mac,
                            trayNumber = macOrderId.trayNumber,
                            orderNum = macOrderId.numbers.joinToString(","),
                            secNum = macOrderId.secNumbers.joinToString(","),
                            interval = recordInterval,
                            saveTime = timestamp
                        )
                    )
                }
                // netPostTemp needs the main thread, because it builds a dialog and a dialog-bound
                // scope.
                withMain {
                    netPostTemp()
                }
            }
        }
    }

    /**
     * Converts the second-based window to milliseconds for the read call and shows the read
     * progress per tag.
     */
    private fun readTemperatureForTagList() {
        // Example: the page opened at 10:00 with the default end and the read starts at 10:07, so
        // the end becomes 10:07; a user-picked end stays as it is.
        if (endTimestamp == latestTimestamp) { // 设置最大结束时间，如果是默认的时间，则获取现在的时间，避免传过去的时候还在走
            endTimestamp = System.currentTimeMillis() / 1000L
            latestTimestamp = endTimestamp // 当前时间
        }
        val contentTotal = tagList.size
        // Starts at 1 and goes up on each disconnect, so the dialog shows for example "(2/3)"
        // while the second tag is read.
        var readingCount = 1 // 读取标准计迭代器
        // 显示结束记录的时间，调整为读取的时间，防止读温的时候，时间太长，导致后边少温度数据
        binding.endTimeItem.tvContent.text = MCDate.secondToLocal(endTimestamp)
        mcManager.readMultipleTemperatureListFromTags(
            tagList.map { it.mac },
            startTimestamp * 1000L,
            endTimestamp * 1000L,
            object : MCReadMultipleTemperatureListCallback {
                override fun onReadStart(mcId: String, tagIndex: Int, tagCount: Int) {
                    // 开始读取某一个
                    val activity = activity ?: return
                    if (activity.isFinishing || activity.isDestroyed) return
                    // Callbacks may arrive off the main thread, so all dialog updates are posted
                    // to it.
                    runMain {
                        tempLoadingDialog?.setContent("$mcId ($readingCount/$contentTotal)")
                        tempLoadingDialog?.setProgress(0)
                    }
                }

                override fun onReading(mcId: String, current: Int, total: Int) {
                    // 正在获取更多数据
                    val activity = activity ?: return
                    if (activity.isFinishing || activity.isDestroyed) return
                    // Example: 45 of 180 gives 0.25, shown as 25. A total of 0 gives NaN,
                    // which toInt turns into 0, or Infinity, which becomes Int.MAX_VALUE.
                    val fraction = current.toDouble()/total
                    val progress = (fraction * 100).toInt()
                    runMain {
                        tempLoadingDialog?.setProgress(progress)
                    }
                }

                // Only logs; the failed MACs arrive later through failedList in onReadFinish.
                override fun onReadFail(mcId: String, exception: MCBleException) {
                    // 读取失败，输出日志
                    MCLog.e(logTag, "------- $mcId 读取失败")
                }

                override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {
                    // 断开连接
                    MCLog.e(logTag, "------- $mcId 断开连接")
                    // The counter advances on disconnect, not on finish, so the tag count shown
                    // follows the connections.
                    readingCount += 1 // 多少蓝牙计已经读取完成
                }

                override fun onReadFinish(
                    successList: MutableList<MCMultipleTagsTemperaturesModel>,
                    failedList: MutableList<String>
                ) {
                    MCLog.e(logTag, "------- 读取结束 成功:${successList.size} 失败: ${failedList.size}")
                    val activity = activity ?: return
                    if (activity.isFinishing || activity.isDestroyed) return
                    // Handing off to the main thread before the delay lets the rows update before
                    // the progress dialog closes.
                    runMain {
                        readTempListFinish(successList, failedList)
                    }
                    // Dismissing after 1 s keeps the final progress visible while the UI
                    // refreshes.
                    MCUtils.delayTimeRun(1000L) {
                        // 延时关闭读取进度对话框，等待界面更新完成
                        tempLoadingDialog?.dismiss()
                    }
                }
            })
    }

    /**
     * Opens the chart page for the first dbOrderList entry and macOrderIdList entry that match the
     * MAC. It throws NoSuchElementException when no saved record has the MAC (at the end) or when
     * a record exists but no MAC entry matches (inside).
     */
    private fun goChart(mac: String) { // 按照mac查询到订单id，电量，单号
        val bundle = Bundle()
        dbOrderList.forEach { orderDB ->
            if (orderDB.mac == mac) {
                macOrderIdList.forEach {
                    if (it.mac == mac) {
                        // 订单号和二级订单号
                        val orderIds = it.orderIds
                        // The numbers and secondary numbers are combined from every entry in
                        // macOrderIdList, with empty values removed and duplicates dropped, then
                        // joined with commas.
                        val orderNum = macOrderIdList.flatMap { it.numbers }
                            .filter { num -> num.isNotEmpty() }
                            .distinct()
                            .joinToString(",")
                        val orderSecNum = macOrderIdList.flatMap { it.secNumbers }
                            .filter { it.isNotEmpty() }
                            .distinct()
                            .joinToString(",")
                        val trayNumber = orderDB.trayNumber
                        MCLog.e(logTag, "dbOO: $orderDB")
                        MCLog.e(logTag, "macOO: $macOrderIdList 运单id:$orderIds 运单号:$orderNum 二级单号:$orderSecNum 托盘号$trayNumber")
                        // The chart page gets the saved record, this MAC's order ids and the two
                        // joined number strings.
                        bundle.putParcelable("LOCAL_RECEIVE_LIST", orderDB)// 订单数据库原始数据
                        bundle.putIntegerArrayList("LOCAL_RECEIVE_ORDER", orderIds)
                        bundle.putString("LOCAL_RECEIVE_NUMBER", orderNum)
                        bundle.putString("LOCAL_RECEIVE_SEC_NUMBER", orderSecNum)
                        // 打开图表页
                        PageUtil
                            .create(
                                ChartFragment::class.java,
                                1006
                            )
                            .putAll(bundle)
                            .open(this)
                        // Returning here stops both loops after the first match.
                        return
                    }
                }
                throw NoSuchElementException("Collection contains no element matching the predicate.")
            }
        }
        throw NoSuchElementException("Collection contains no element matching the predicate.")
    }

    fun netPostTemp() {
        // Cancelling the network dialog cancels every request tagged "ORDER_RECEIVE".
        val dialog = createNetDialog {
            _, _ ->
            Net.cancelId("ORDER_RECEIVE")
        }
        scopeDialog(dialog) {
            // Each Put is awaited before the next tag starts, so the uploads run one tag at a time
            // in successTagList order.
            successTagList.forEach { macModel ->
                val macOrderId = macOrderIdList.first { it.mac == macModel.mcModel.mac }
                // Relies on saveToDBAndNet having added a record for each successful MAC before
                // calling here.
                val orderDB = dbOrderList.first { it.mac == macModel.mcModel.mac }
                val orderUpdateModel = OrderUpdateModel.init(
                    macOrderId.orderIds,
                    orderDB.orderNum,
                    orderDB.secNum,
                    "${macModel.mcModel.battery.toInt()}",
                    orderDB.goodsType, macModel, startTimestamp, endTimestamp, gpsString
                )
                // The body is the Gson JSON of the update model; the response is only logged.
                val response: OrderUpdateResponse = Put<OrderUpdateResponse>("order/v1/kufang/update/") {
                    setId("ORDER_RECEIVE")
                    json(Gson().toJson(orderUpdateModel))
                }.await()
                // After each upload, the tag's row turns green on the main thread; without a
                // context the row is left as it is.
                context?.let { ctx ->
                    withMain {
                        // 显示提交结果
                        MCLog.e(logTag, "${macModel.mcModel.mac} 提交结果: $response")
                        val tv: TextView? = view?.findViewWithTag(macModel.mcModel.mac)
                        tv?.setTextColor(ContextCompat.getColor(ctx, R.color.green_mmc))
                    }
                }
            }
        }
    }

    /**
     * Closes both dialogs, cancels any running save coroutine through the scope and stops the
     * scan, so no callback updates a destroyed view.
     */
    override fun onDestroy() {
        super.onDestroy()
        loadingDialog?.dismiss() // 扫描对话框
        loadingDialog = null
        tempLoadingDialog?.dismiss() // 展示温度百分比的对话框
        tempLoadingDialog = null
        scope.cancel() // 取消协程
        mcManager.stopScan() // 停止扫描
    }
}
