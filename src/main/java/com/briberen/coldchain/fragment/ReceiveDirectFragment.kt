/*
 * Registers a direct-receipt order for one BLE temperature tag, whose MAC comes from the fragment
 * arguments, and then uploads that tag's temperature history. Scanning starts at creation and
 * stops at the first broadcast from that MAC, which shows the live reading. The user picks a goods
 * type, a humidity type if the tag reports humidity, and a time window. Save validates the form
 * and POSTs the order, and only on success reads the tag's history over BLE behind a progress
 * dialog. The result is stored as a DBReceiveOrder off the main thread and PUT to the server, and
 * the save button then opens the chart. The fields orderModel, successTagList, dbOrder and the
 * second timestamps carry state between these steps, so the order of calls matters.
 */
package com.briberen.coldchain.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.dylanc.longan.TAG
import com.dylanc.longan.getCompatColor
import com.drake.net.Get
import com.drake.net.Net
import com.drake.net.Post
import com.drake.net.Put
import com.drake.net.utils.runMain
import com.drake.net.utils.scopeDialog
import com.drake.net.utils.withIO
import com.drake.net.utils.withMain
import com.github.gzuliyujiang.wheelpicker.DatimePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.google.gson.Gson
import com.briberen.coldchain.R
import com.briberen.coldchain.database.DBReceiveOrder
import com.briberen.coldchain.databinding.FragmentReceiveDircetBinding
import com.briberen.coldchain.model.GoodsTypeModel
import com.briberen.coldchain.model.HumidityTypeModel
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.model.OrderUpdateModel
import com.briberen.coldchain.model.OrderUpdateResponse
import com.briberen.coldchain.model.ReceiveDirectRegisterModel
import com.briberen.coldchain.model.ReceiveOrderRegisterResponse
import com.briberen.coldchain.model.ResponseBodyModel
import com.briberen.coldchain.utils.HWLocationHelper
import com.briberen.coldchain.utils.MCDate
import com.briberen.coldchain.utils.MCLog
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.velviria.mcblelibrary.MCManager
import com.velviria.mcblelibrary.callback.MCReadMultipleTemperatureListCallback
import com.velviria.mcblelibrary.callback.MCScanCallback
import com.velviria.mcblelibrary.data.MCBleException
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.velviria.mcblelibrary.data.MCMultipleTagsTemperaturesModel
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.utils.XToastUtils
import com.xuexiang.xui.widget.dialog.materialdialog.GravityEnum
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.Date

/**
 * 直接收货页面
 */
@Page(name = "直接收货页")
class ReceiveDirectFragment : BaseFragment() {

    /**
     * Tag for MCLog calls inside the BLE read callbacks; the picker code logs under longan's TAG
     * instead.
     */
    private val logTag = "ReceiveDirectFragment"

    private val mcManager = MCManager.getInstance()
    /**
     * Read lazily from the "RECEIVE_DIRECT" argument, or an empty string if it is absent; every
     * scan broadcast is compared against it and it is the only tag read in bleReadTemp.
     */
    private val mac by lazy { arguments?.getString("RECEIVE_DIRECT") ?: "" }

    //GoodsTypeModel
    var goodsTypeModel: GoodsTypeModel? = null

    //HumidityTypeModel
    private var humidityTypeModel: HumidityTypeModel? = null

    //开始结束时间
    private val day7Seconds = System.currentTimeMillis() / 1000 - 7 * 86400
    /**
     * Both lower bounds are computed once, when the fragment is constructed; with now = 10,000,000
     * s, day7Seconds = 9,395,200 and day45Seconds = 6,112,000.
     */
    private val day45Seconds = System.currentTimeMillis() / 1000 - 45 * 86400
    /**
     * The window defaults to the last 7 days, but a rejected start choice falls back to 45 days
     * ago, not to this default.
     */
    var startTimestamp = day7Seconds
    var endTimestamp = System.currentTimeMillis() / 1000
    /**
     * While endTimestamp equals latestTimestamp the end is treated as "now", and bleReadTemp moves
     * both forward to the real current time before reading.
     */
    private var latestTimestamp = System.currentTimeMillis() / 1000

    /**
     * Set on the first matching broadcast; onLeScanFinished reports the tag as missing only while
     * this is still false.
     */
    private var findMmc = false
    var mcBroadcastModel: MCBroadcastModel? = null
    /**
     * Last temperature from the matching broadcast; tempRangeCheck needs both this and
     * goodsTypeModel.
     */
    private var currentTemp: Double? = null

    lateinit var binding: FragmentReceiveDircetBinding
    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = FragmentReceiveDircetBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    /**
     * The humidity row starts hidden and is shown only once the scanned tag reports humidity above
     * zero.
     */
    override fun initViews() {
        binding.goodsTypeItem.tvTitle.text = getString(R.string.goods_type)
        binding.humTypeItem.tvTitle.text = getString(R.string.humidity_type)
        binding.humTypeItem.root.visibility = View.GONE

        binding.mmcItem.tvContent.text = mac
        binding.mmcItem.tvTitle.text = getString(R.string.mmc_tag_id)

        binding.numItem.tvTitle.text = getString(R.string.order_no)
        binding.numItem.bottomLine.visibility = View.GONE
        binding.companyItem.tvTitle.setText(R.string.contact_company)
        binding.addressItem.tvTitle.setText(R.string.contact_address)
        binding.nameItem.tvTitle.setText(R.string.contact_name)
        binding.phoneItem.tvTitle.setText(R.string.contact_phone)
        binding.phoneItem.bottomLine.visibility = View.GONE

        binding.startTimeItem.tvTitle.setText(R.string.start_time)
        binding.startTimeItem.tvContent.text = MCDate.secondToLocal(startTimestamp)
        binding.endTimeItem.tvTitle.setText(R.string.end_time)
        binding.endTimeItem.tvContent.setText(R.string.end_now)
        binding.endTimeItem.bottomLine.visibility = View.GONE
    }

    /**
     * Goods type, humidity type and save ignore rapid repeat taps, while the two time rows open
     * their pickers on every tap.
     */
    override fun initListeners() {
        binding.tbNav.setLeftClickListener(backAction)
        binding.goodsTypeItem.clItem.setOnClickListener click@{
            if (MCUtils.isFastDoubleClick()) return@click
            getGoodsType()
        }
        binding.humTypeItem.clItem.setOnClickListener click@{
            if (MCUtils.isFastDoubleClick()) return@click
            getHumidityRangeAction()
        }
        binding.saveButton.setOnClickListener click@{
            if (MCUtils.isFastDoubleClick()) return@click
            saveAction()
        }
        binding.startTimeItem.clContent.setOnClickListener {
            showStartTimePicker()
        }
        binding.endTimeItem.clContent.setOnClickListener {
            showEndTimePicker()
        }
    }

    /**
     * Scanning starts as soon as the fragment is created, so a tag can be found before the user
     * fills in the form.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startScan()
    }

    /**
     * Cancelling the scope stops a pending saveToDBAndNet coroutine, so it does not run postTemp
     * after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        tempLoadingDialog?.dismiss()
        tempLoadingDialog = null
        mcManager.stopScan()
        scope.cancel()
    }

    //点击事件☆☆☆
    //******************** GoodsName ↓ ********************/

    private fun getGoodsType() {
        // No goods-type list is served to the app, so the choice is the current goods type.
        showGoodsTypeDialog(listOf(MCAppConfig.currentGoodsType))
    }

    /**
     * The dialog preselects the first entry; choosing one shows the name and its expected range to
     * one decimal (for example "2.0 ~ 8.0" plus the unit), stores it in MCAppConfig and recolours
     * the tag reading.
     */
    private fun showGoodsTypeDialog(goodsNameList: List<GoodsTypeModel>) {
        val nameList = goodsNameList.map { it.goodsName }
        MaterialDialog.Builder(requireActivity()).title(R.string.goods_type)
            .items(nameList)
            .itemsCallbackSingleChoice(0) { _, _, which, _ ->
                val model = goodsNameList[which]
                val tempUnit = MCAppConfig.getTempUnit()
                binding.goodsTypeItem.tvContent.text = model.goodsName
                binding.goodsTypeItem.tvInfo.text = String.format(
                    "%.1f ~ %.1f %s",
                    model.expMinTemp(),
                    model.expMaxTemp(),
                    tempUnit
                )
                goodsTypeModel = model
                MCAppConfig.setCurrentGoodsType(model)
                tempRangeCheck()
                true
            }
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel).show()
    }

    //******************** GoodsName ↑ ********************/

    //******************** 湿度 ↓ ********************/
    private fun getHumidityRangeAction() {
        // The network is used only when the cached list is null or empty; a fetched list is cached
        // before it is shown, so later taps skip the request.
        val localList = MCAppConfig.getHumidityList()
        if (localList.isNullOrEmpty()) {
            // Dismissing the loading dialog cancels the in-flight request through its
            // "HUMIDITY_TYPE" id.
            val dialog = createNetDialog { _, _ ->
                Net.cancelId("HUMIDITY_TYPE")
            }
            scopeDialog(dialog) {
                val result = Get<ResponseBodyModel<List<HumidityTypeModel>>>("account/device/humidity/profile/?type=1") {
                    setId("HUMIDITY_TYPE")
                }.await()
                if (checkResponse(result.code, result.message)) {
                    val data = result.data
                    if (data != null) {
                        MCAppConfig.setHumidityList(data)
                        showHumidityTypeDialog(data)
                    } else
                        XToastUtils.toast(R.string.error)
                } else XToastUtils.toast(result.message)
            }
        } else {
            showHumidityTypeDialog(localList)
        }
    }

    private fun showHumidityTypeDialog(humList: List<HumidityTypeModel>) {
        val names = humList.map { it.name }
        MaterialDialog.Builder(requireActivity()).title(R.string.humidity_type)
            .items(names)
            .itemsCallbackSingleChoice(0) { _, _, which, _ ->
                val model = humList[which]
                binding.humTypeItem.tvContent.text = model.name
                binding.humTypeItem.tvContent.setTextColor(requireActivity().resources.getColor(R.color.black_dark_text))
                // The range label is built from the raw min and max, so min 30 and max 60 shows
                // "30 ~ 60 %RH".
                binding.humTypeItem.tvInfo.text = "${model.min} ~ ${model.max} %RH"
                humidityTypeModel = model
                true
            }
            .positiveText(R.string.ok)
            .negativeText(R.string.cancel).show()
    }

    //******************** 湿度 ↑ ********************/

    //******************** mmc ↓ ********************/
    fun startScan() {
        // Scan results arrive through the callback below, and the callback decides when to stop
        // scanning.
        mcManager.apply {
            startScan(object : MCScanCallback {
                // If the scan cannot start, the row is marked as not found on the main thread.
                override fun onScanStarted(success: Boolean) {
                    if (!success) {
                        runMain { setMmcNotFount() }
                    }
                }

                override fun onLeScanning(mcModel: MCBroadcastModel) {
                    // Broadcasts from other tags are ignored. The first match stores the model and
                    // temperature and builds a label such as "4.5" followed by the unit, then
                    // stops the scan, so later readings never refresh the row.
                    if (mcModel.mac == mac) {
                        mcBroadcastModel = mcModel
                        currentTemp = mcModel.temperature
                        findMmc = true
                        var combTem = String.format(
                            "%.1f%s",
                            mcModel.temperature,
                            MCAppConfig.getTempUnit()
                        )
                        // The range colour is applied here only if a goods type was already
                        // chosen; otherwise showGoodsTypeDialog applies it later.
                        if (goodsTypeModel != null) {
                            tempRangeCheck()
                        }
                        // Humidity above zero is taken to mean the tag has a humidity sensor; this
                        // also makes a humidity type required in saveAction.
                        if (mcModel.humidity > 0) {
                            binding.humTypeItem.root.visibility = View.VISIBLE
                            combTem += "\n${mcModel.humidity}%RH"
                        }
                        binding.mmcItem.tvInfo.text = combTem
                        stopScan()
                    }
                }

                // Runs when the scan ends, found or not; the warning is skipped if the tag was
                // seen or the activity is finishing or destroyed.
                override fun onLeScanFinished(mcList: List<MCBroadcastModel>) {
                    val act = activity ?: return
                    if (!act.isFinishing && !act.isDestroyed && !findMmc) {
                        runMain { setMmcNotFount() }
                    }
                }
            })
        }
    }

    fun setMmcNotFount() {
        val tv = binding.mmcItem.tvInfo
        tv.setText(R.string.mmc_not_found)
        tv.setTextColor(getCompatColor(R.color.red_mmc))
    }

    /**
     * Does nothing until both a reading and a goods type exist. The reading text turns green
     * inside the expected range and red outside it, whichever of the two arrives last.
     */
    private fun tempRangeCheck() {
        val temp = currentTemp ?: return
        val goodsModel = goodsTypeModel ?: return
        val ok: Boolean = goodsModel.isExpRange(temp)
        if (ok) {
            binding.mmcItem.tvInfo.setTextColor(getCompatColor(R.color.green_mmc))
        } else {
            binding.mmcItem.tvInfo.setTextColor(getCompatColor(R.color.red_mmc))
        }
    }

    //******************** mmc ↑ ********************/

    //******************** TIME PICKER ↓ ********************/

    private var startTimePicker: DatimePicker? = null
    /**
     * Each picker is built once and reused; it is set back to null when a choice is rejected, so
     * the next tap builds a new one.
     */
    private var endTimePicker: DatimePicker? = null

    @SuppressLint("SetTextI18n")
    private fun showStartTimePicker() {
        // The picker is built with 45 days ago and now; its callback turns the chosen fields into
        // a Date.
        if (startTimePicker == null) {
            MCLog.e(TAG, "创建开始时间选择器")
            val start = Date(day45Seconds * 1000)
            val select = Date()
            startTimePicker =
                createDateTimePicker(R.string.start_time, start, select) { year, month, day, hour, minute, second ->
                    val date = MCDate.ymdToCalendar(year, month, day, hour, minute, second).time
                    setStartTimeAction(date)
                }
        }
        startTimePicker?.show()
    }

    /**
     * The start must be at least 300 s before the current end. With end = 10,000, a choice of
     * 9,800 falls in the 300 s gap and is rejected, and 10,000 or later fails the next check.
     * Either rejection resets the start to 45 days ago.
     */
    private fun setStartTimeAction(date: Date) {
        val sec = date.time / 1000
        if (sec > endTimestamp - 300 && sec < endTimestamp) {
            XToastUtils.toast(R.string.start_time_fail, 3)
            startTimePicker = null
            startTimestamp = day45Seconds
            binding.startTimeItem.tvContent.text = MCDate.secondToLocal(day45Seconds)
            return
        }
        // A start equal to or after the end is rejected.
        if ((sec - endTimestamp) >= 0) {
            XToastUtils.toast(R.string.start_time_to_late, 3)
            startTimePicker = null
            startTimestamp = day45Seconds
            binding.startTimeItem.tvContent.text = MCDate.secondToLocal(day45Seconds)
            return
        }
        startTimestamp = sec
        binding.startTimeItem.tvContent.text = MCDate.dateToLocal(date)
    }

    @SuppressLint("SetTextI18n")
    private fun showEndTimePicker() {
        // Unlike the start picker, this one is preset to the current date and time when it is
        // first built.
        if (endTimePicker == null) {
            MCLog.e(TAG, "创建结束时间选择器")
            val start = Date(day45Seconds * 1000)
            val select = Date()
            endTimePicker =
                createDateTimePicker(R.string.end_time, start, select) { year, month, day, hour, minute, second ->
                    val date = MCDate.ymdToCalendar(year, month, day, hour, minute, second).time
                    setEndTimeAction(date)
                }
            // 设置预置值
            val selectedDateTime = DatimeEntity()
            selectedDateTime.date = DateEntity.target(select)
            selectedDateTime.time = TimeEntity.target(select)
            endTimePicker?.wheelLayout?.setDefaultValue(selectedDateTime)
        }
        endTimePicker?.show()
    }

    /**
     * The end must be at least 300 s after the start and not later than latestTimestamp. With
     * start = 5,000, a choice of 5,200 is rejected. A rejection resets the end to the current time
     * and shows "now", keeping end equal to latest.
     */
    private fun setEndTimeAction(date: Date) {
        val sec = date.time / 1000
        if (sec < (startTimestamp + 300)) {
            XToastUtils.toast(R.string.start_time_late)
            endTimePicker = null
            latestTimestamp = Date().time / 1000
            endTimestamp = latestTimestamp
            binding.endTimeItem.tvContent.setText(R.string.end_now)
            return
        }

        // latestTimestamp is the time the fragment was created or last reset, so a choice after it
        // counts as in the future.
        if (sec > latestTimestamp) {
            XToastUtils.toast(R.string.end_time_fail)
            endTimePicker = null
            latestTimestamp = Date().time / 1000
            endTimestamp = latestTimestamp
            binding.endTimeItem.tvContent.setText(R.string.end_now)
            return
        }

        endTimestamp = sec
        binding.endTimeItem.tvContent.text = MCDate.dateToLocal(date)
    }

    //******************** TIME PICKER ↑ ********************/

    //保存
    private fun saveAction() {
        // Checks run in order: goods type, tag seen, humidity type if the tag reports humidity,
        // then order number. A missing goods type or humidity type also reopens its chooser.
        // Company, address, contact and phone may be empty.
        if (goodsTypeModel == null) {
            val tipText = getString(R.string.goods_not_empty)
            XToastUtils.toast(tipText)
            getGoodsType()
            return
        }

        if (mcBroadcastModel == null) {
            val tipText = getString(R.string.mmc_ble_not_found)
            XToastUtils.toast(tipText)
            return
        }

        // Once the tag's humidity is above zero, a humidity type is required.
        if (mcBroadcastModel!!.humidity > 0 && humidityTypeModel == null) {
            val tipText = getString(R.string.humidity_not_empty)
            XToastUtils.toast(tipText)
            getHumidityRangeAction()
            return
        }

        val orderNo = binding.numItem.etInfo.text?.toString() ?: ""
        if (orderNo.isEmpty()) {
            val tipText = getString(R.string.order_not_empty)
            createTipDialog(null, tipText, null)
            return
        }

        val company = binding.companyItem.etInfo.text?.toString() ?: ""
        val address = binding.addressItem.etInfo.text?.toString() ?: ""
        val contact = binding.nameItem.etInfo.text?.toString() ?: ""
        val phone = binding.phoneItem.etInfo.text?.toString() ?: ""

        // The inputs are locked before the request so the registered values match what is later
        // uploaded; no shown path turns them back on.
        binding.goodsTypeItem.clItem.isEnabled = false
        binding.numItem.etInfo.isEnabled = false
        binding.companyItem.etInfo.isEnabled = false
        binding.addressItem.etInfo.isEnabled = false
        binding.nameItem.etInfo.isEnabled = false
        binding.phoneItem.etInfo.isEnabled = false
        binding.startTimeItem.clContent.isEnabled = false
        binding.endTimeItem.clContent.isEnabled = false

        // The start time in seconds is converted to milliseconds and formatted by MCDate.timeToUtc
        // as "yyyy-MM-dd HH:mm:ss"; the end time is not part of the registration.
        val registerModel = ReceiveDirectRegisterModel.init(
            mcBroadcastModel!!, goodsTypeModel!!, humidityTypeModel, orderNo,
            company, address, contact, phone, "4.0.0",
            MCDate.timeToUtc(startTimestamp * 1000, "yyyy-MM-dd HH:mm:ss")
        )
        // Kept so netRegisterOrder can add orderId and readTempListFinish can add softwareVer
        // before DBReceiveOrder.init and postTemp use it.
        orderModel = registerModel
        netRegisterOrder(registerModel)
    }

    var tempLoadingDialog: MaterialDialog? = null
    /**
     * Shows a determinate 0–100 progress dialog that cannot be cancelled; the BLE callbacks update
     * it and onReadFinish dismisses it 200 ms after the result is handed over.
     */
    private fun showProgress() {
        val act = activity ?: return
        if (!act.isFinishing && !act.isDestroyed) {
            tempLoadingDialog =
                MaterialDialog.Builder(act)
                    .title(R.string.bluetooth)
                    .content(R.string.mmc_ble_scanning)
                    .contentGravity(GravityEnum.START)
                    .progress(false, 100, true).cancelable(false)
                    .show()
        }
    }

    /**
     * If the end was never chosen, it is moved to the current time so the read covers up to this
     * moment, and the end row then shows that real time instead of "now".
     */
    private fun bleReadTemp() {
        if (endTimestamp == latestTimestamp) {
            latestTimestamp = System.currentTimeMillis() / 1000
            endTimestamp = latestTimestamp
        }
        binding.endTimeItem.tvContent.text = MCDate.secondToLocal(endTimestamp)
        mcManager.apply {
            // The library takes milliseconds, so both second values are multiplied by 1000.
            readMultipleTemperatureListFromTags(
                listOf(mac),
                startTimestamp * 1000,
                endTimestamp * 1000,
                object : MCReadMultipleTemperatureListCallback {
                    override fun onReadFinish(
                        successTagList: List<MCMultipleTagsTemperaturesModel>,
                        failTagList: List<String>
                    ) {
                        MCLog.d(logTag, "------- 读取结束 成功:${successTagList.size} 失败: ${failTagList.size}")
                        // Each callback checks that the activity is still alive before it posts UI
                        // work to the main thread.
                        val act = activity ?: return
                        if (!act.isFinishing && !act.isDestroyed) {
                            runMain { readTempListFinish(successTagList, failTagList) }
                            MCUtils.delayTimeRun(200) {
                                tempLoadingDialog?.dismiss()
                            }
                        }
                    }

                    override fun onReadStart(mcId: String, index: Int, total: Int) {
                        val act = activity ?: return
                        if (!act.isFinishing && !act.isDestroyed) {
                            // The dialog text shows the id of the tag currently being read.
                            runMain { tempLoadingDialog?.setContent(mcId) }
                        }
                    }

                    override fun onReading(mcId: String, current: Int, total: Int) {
                        // For example, current 1 of total 4 gives 25.
                        val progress = (current.toDouble() / total * 100).toInt()
                        val act = activity ?: return
                        if (!act.isFinishing && !act.isDestroyed) {
                            runMain { tempLoadingDialog?.setProgress(progress) }
                        }
                    }

                    // Per-tag failures are only logged here; they reach the user through
                    // failTagList in onReadFinish.
                    override fun onReadFail(mcId: String, bleException: MCBleException) {
                        MCLog.d(logTag, "------- $mcId 读取失败")
                    }

                    override fun onDisConnect(mcId: String, isActive: Boolean) {
                        MCLog.d(logTag, "------- $mcId 断开连接")
                    }
                }
            )
        }
    }

    var successTagList: List<MCMultipleTagsTemperaturesModel> = listOf()
    /**
     * Failed ids are shown in a tip dialog. With no successful tag it returns, leaving the save
     * button as it was. Otherwise the first result's firmware goes onto the order, the record is
     * stored and uploaded, and the button is rewired to open the chart.
     */
    fun readTempListFinish(
        successTagList: List<MCMultipleTagsTemperaturesModel>,
        failTagList: List<String>
    ) {
        if (failTagList.isNotEmpty()) {
            createTipDialog(null, "${failTagList}${getString(R.string.record_some_tag_fail)}", null)
        }
        if (successTagList.isEmpty()) {
            return
        }

        // Stored on the fragment because saveToDBAndNet and postTemp read it later instead of
        // taking it as a parameter.
        this.successTagList = successTagList

        orderModel?.softwareVer = successTagList[0].firmware

        saveToDBAndNet()
        binding.saveButton.setText(R.string.go_chart)
        binding.saveButton.setOnClickListener click@{
            // The record is stored in the background; until then there is no chart to open.
            if (MCUtils.isFastDoubleClick() || !::dbOrder.isInitialized) return@click
            goChart(dbOrder)
        }
    }

    //保存 ↑ ********************/

    lateinit var dbOrder: DBReceiveOrder
    var orderModel: ReceiveDirectRegisterModel? = null
    private var gpsString = ""

    /**
     * Main dispatcher with a SupervisorJob, so a failing child does not cancel the scope;
     * onDestroy cancels it.
     */
    private val scope by lazy { CoroutineScope(Dispatchers.Main + SupervisorJob()) }
    private val hwLocationHelper by lazy { HWLocationHelper(requireContext()) }

    //存入本地数据库，并上传服务器
    private fun saveToDBAndNet() {
        // The save time is taken on the main thread before the switch to IO.
        val timestamp = System.currentTimeMillis() / 1000
        scope.launch {
            withIO {
                // The record is built on IO from the order and the read results, then it is kept
                // and postTemp runs back on the main thread.
                val order = DBReceiveOrder.init(orderModel, successTagList, timestamp)
                withMain { dbOrder = order; postTemp() }
            }
        }
    }

    /**
     * Opens ChartFragment with request code 1006, passing the order as a Parcelable under
     * "LOCAL_RECEIVE_LIST".
     */
    fun goChart(dbOrder: DBReceiveOrder?) {
        val bundle = Bundle()
        bundle.putParcelable("LOCAL_RECEIVE_LIST", dbOrder)
        PageUtil.create(ChartFragment::class.java, 1006)
            .putAll(bundle)
            .open(this)
    }

    /**
     * The order is sent as Gson JSON. Only on success is the server's orderId stored and the BLE
     * history read started; otherwise the server message is shown and no read happens.
     */
    private fun netRegisterOrder(regModel: ReceiveDirectRegisterModel) {
        val dialog = createNetDialog { _, _ ->
            Net.cancelId("DIRECT_REGISTER_ORDER")
        }
        scopeDialog(dialog) {
            val result = Post<ReceiveOrderRegisterResponse>("order/register/") {
                setId("DIRECT_REGISTER_ORDER")
                json(Gson().toJson(regModel))
            }.await()
            if (checkResponse(result.code, result.message)) {
                orderModel?.orderId = result.orderId
                showProgress()
                bleReadTemp()
            } else {
                XToastUtils.toast(result.message)
            }
        }
    }

    //上传温度
    fun postTemp() {
        // Needs the orderId from registration; successTagList is non-empty here because
        // readTempListFinish returns early on an empty list.
        val orderId = orderModel?.orderId ?: return
        val dialog = createNetDialog { _, _ ->
            Net.cancelId("DIRECT_POST_TEMP")
        }
        val mcModel: MCMultipleTagsTemperaturesModel = successTagList[0]

        // The order id is narrowed to Int and the first tag's battery is sent as an integer
        // string, together with the seconds-based time window and gpsString.
        val updateModel = OrderUpdateModel.init(
            listOf(orderId.toInt()), "", "", mcModel.mcModel.battery.toInt().toString(),
            "", mcModel, startTimestamp, endTimestamp, gpsString,
        )
        scopeDialog(dialog) {
            val result = Put<OrderUpdateResponse>("order/v1/kufang/update/") {
                setId("DIRECT_POST_TEMP")
                json(Gson().toJson(updateModel))
            }.await()
            // The result is shown only while the fragment still has a context.
            context?.let { ctx ->
                withMain {
                    if (checkResponse(result.code, result.message)) {
                        XToastUtils.toast(ctx.getString(R.string.ok))
                    } else {
                        XToastUtils.toast(result.message)
                    }
                }
            }
        }
    }
}
