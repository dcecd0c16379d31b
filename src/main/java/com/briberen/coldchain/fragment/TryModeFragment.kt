/*
 * Sets up a trial recording from one tag whose MAC arrives in the fragment arguments. When the
 * view is created it scans for that tag, shows its live temperature and humidity, and enables
 * saving only if the finished scan saw it. The user picks a time window of up to seven days back
 * and temperature and humidity limits; each picker rejects a value that breaks the window or the
 * min/max order. Saving freezes the settings and reads the tag's history for the window, sending
 * progress and results to helper functions on the main thread. A successful read is stored through
 * a coroutine, and the save button is then rebound to open the chart.
 */
package com.briberen.coldchain.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.drake.net.utils.runMain
import com.drake.net.utils.withIO
import com.dylanc.longan.TAG
import com.dylanc.longan.getCompatColor
import com.github.gzuliyujiang.wheelpicker.DatimePicker
import com.github.gzuliyujiang.wheelpicker.entity.DateEntity
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity
import com.briberen.coldchain.R
import com.briberen.coldchain.database.DBReceiveOrder
import com.briberen.coldchain.databinding.FragmentTryMainBinding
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
import com.xuexiang.xui.widget.picker.widget.builder.OptionsPickerBuilder
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch

@Page(name = "试用模式")
class TryModeFragment : BaseFragment() {

    /**
     * Assigned in onCreateContentView; every other member that touches views assumes that has
     * already run.
     */
    internal lateinit var binding: FragmentTryMainBinding
    private val logTag = "TryModeFragment"
    /**
     * Seven days in milliseconds (7 × 24 × 60 × 60 × 1000 = 604,800,000). It sets the default
     * start time and the earliest date both time pickers allow.
     */
    private var time7d: Long = 7 * 24 * 60 * 60 * 1000L
    private var mcManager = MCManager.getInstance()
    /**
     * Read once on first use. If the argument is missing it becomes an empty string, which is then
     * compared against every scanned broadcast MAC.
     */
    private val mac: String by lazy { arguments?.getString("mac") ?: "" }
    /**
     * Created lazily on the main dispatcher and cancelled in onDestroy, which also cancels any
     * save still running in it.
     */
    private val scope: CoroutineScope by lazy { MainScope() }
    private var startTimePicker: DatimePicker? = null
    private var endTimePicker: DatimePicker? = null
    /**
     * Whole-degree labels from -30 to 60, so picker index i means i − 30 degrees; for example,
     * index 60 is "30".
     */
    private val tempRange = ((-30..60).map { "$it" }).toTypedArray()
    /**
     * Tenths digit for the third picker column; index 3 adds or subtracts 0.3.
     */
    private val tempDecimalRange = ((0..9).map { "$it" }).toTypedArray()
    /**
     * Initial wheel position of the max-temperature picker; 60 maps to 30, which matches the
     * default maxTemp.
     */
    private var selectMaxIdx = 60
    internal var maxTemp = 30.0
    internal var minTemp = 10.0
    private val humRange = ((0..99).map { "$it" }).toTypedArray()
    internal var maxHum = 70.0
    internal var minHum = 10.0
    /**
     * Humidity picker indices equal their values, because humRange starts at 0, so these can be
     * used directly as selection indices.
     */
    private var selectHumMax = 70
    private var selectHumMin = 10

    /**
     * lateinit: reading it before it has been assigned throws
     * UninitializedPropertyAccessException, so goChart is only wired up after saveToDB has been
     * called.
     */
    internal lateinit var dbOrder: DBReceiveOrder

    /**
     * Both bounds are stored in seconds since the epoch; bleReadTemp multiplies them by 1000
     * before passing them to the library.
     */
    internal var startTimestamp = 0L
    internal var endTimestamp = 0L
    private var selectMinIdx: Int = 40
    /**
     * Created by showProgress and dismissed and cleared in onDestroy; it is null when no read has
     * started.
     */
    internal var tempLoadingDialog: MaterialDialog? = null

    override fun onCreateContentView(
        inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean
    ): View {
        binding = FragmentTryMainBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sets the default window of the last seven days before any view exists, so initViews can
        // display it. Each bound reads the clock separately, so the two values can differ by a few
        // milliseconds from an exact seven days.
        this.startTimestamp = (Date().time - time7d) / 1000
        this.endTimestamp = Date().time / 1000
    }

    override fun initViews() {
        binding.mmcItem.tvTitle.setText(R.string.mmc_tag_id)
        binding.tempItem.tvTitle.setText(R.string.current_temperature)
        binding.tempItem.tvContent.setText("")
        binding.humItem.tvContent.setText("")
        binding.humItem.tvTitle.setText(R.string.current_humidity)
        binding.startTimeItem.tvTitle.setText(R.string.start_time)
        binding.endTimeItem.tvTitle.setText(R.string.end_time)
        binding.maxTempItem.tvTitle.setText(R.string.try_max_temp)
        binding.minTempItem.tvTitle.setText(R.string.try_min_temp)
        binding.maxHumItem.tvTitle.setText(R.string.try_max_hum)
        binding.minHumItem.tvTitle.setText(R.string.try_min_hum)
        // These labels are literals that must be kept in step with the initial maxTemp, minTemp,
        // maxHum and minHum values by hand.
        binding.maxTempItem.tvContent.text = "30℃"
        binding.minTempItem.tvContent.text = "10℃"
        binding.maxHumItem.tvContent.text = "70%RH"
        binding.minHumItem.tvContent.text = "10%RH"
        // secondToLocal takes seconds, unlike dateToLocal, which the setters use with a Date.
        val startTime = MCDate.secondToLocal(startTimestamp)
        binding.startTimeItem.tvContent.text = startTime
        val endTime = MCDate.secondToLocal(endTimestamp)
        binding.endTimeItem.tvContent.text = endTime

    }

    /**
     * Every handler first calls isFastDoubleClick and drops the tap if it reports a rapid repeat,
     * so a double tap cannot open two pickers or start two reads.
     */
    override fun initListeners() {
        binding.tbNav.setLeftClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setLeftClickListener
            }
            popToBack()
        }
        binding.startTimeItem.clContent.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showStartTimePicker()
        }

        binding.endTimeItem.clContent.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showEndTimePicker()
        }
        binding.maxTempItem.clContent.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showMaxTempPicker()
        }
        binding.minTempItem.clContent.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showMinTempPicker()
        }
        binding.maxHumItem.clContent.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showMaxHumPicker()
        }
        binding.minHumItem.clContent.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            showMinHumPicker()
        }
        binding.saveButton.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            saveAction()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        MCLog.e(logTag, "需要找的标签 $mac")
        binding.mmcItem.tvContent.text = mac
        // Stays disabled until onLeScanFinished confirms the target tag was among the scanned
        // broadcasts.
        binding.saveButton.isEnabled = false
        mcManager.startScan(object : MCScanCallback {
            override fun onScanStarted(success: Boolean) {
                binding.mmcItem.tvInfo.setText(R.string.mmc_ble_scanning)
                binding.mmcItem.tvInfo.setTextColor(getCompatColor(R.color.black_light_text))
            }

            override fun onLeScanning(mmcBroadcast: MCBroadcastModel) {
                // Only the broadcast whose MAC matches the requested tag updates the view; all
                // others are ignored.
                if (mmcBroadcast.mac == mac) {
                    // Scanning stops at the first match, and the row's "scanning" hint is cleared.
                    mcManager.stopScan()
                    binding.mmcItem.tvInfo.text = ""
                    binding.tempItem.tvContent.text = "${mmcBroadcast.temperature}℃"
                    binding.tempItem.tvContent.setTextColor(getCompatColor(R.color.green_mmc))
                    // A humidity of exactly 0.0 is treated as no humidity reading: it shows "-"
                    // and hides both humidity limit rows.
                    if (mmcBroadcast.humidity == 0.0) {
                        binding.humItem.tvContent.text = "-"
                        binding.maxHumItem.root.visibility = View.GONE
                        binding.minHumItem.root.visibility = View.GONE
                    } else {
                        binding.humItem.tvContent.text = "${mmcBroadcast.humidity}%RH"
                    }
                }
            }

            override fun onLeScanFinished(mmcBroadcastList: MutableList<MCBroadcastModel>) {
                // Checks the whole result list rather than relying on onLeScanning, so the save
                // button state follows only the finished scan.
                val found = mmcBroadcastList.any {
                    it.mac == mac
                }
                if (!found) {
                    binding.mmcItem.tvInfo.setText(R.string.mmc_not_found)
                    binding.mmcItem.tvInfo.setTextColor(getCompatColor(R.color.red_mmc))
                    binding.tempItem.tvContent.text = "-"
                    binding.humItem.tvContent.text = "-"
                    binding.saveButton.isEnabled = false
                } else {
                    binding.saveButton.isEnabled = true
                }
            }
        })
    }

    private fun showStartTimePicker() {
        // The picker is built once and reused. Its min and max dates are fixed when it is built,
        // so the setters null it out when they want the next open to use fresh bounds.
        if (startTimePicker == null) {
            MCLog.e(this.TAG, "创建开始时间选择器")
            val minDate = Date(Date().time - time7d)
            val maxDate = Date()
            startTimePicker = createDateTimePicker(
                R.string.start_time, minDate, maxDate
            ) { year, month, day, hour, minute, second ->
                val date = MCDate.ymdToCalendar(year, month, day, hour, minute, second).time
                setStartTimeAction(date)
            }
        }
        startTimePicker?.show()
    }

    /**
     * Converts the chosen Date to seconds. A start later than the current end is rejected; the
     * start then falls back to seven days before now and the picker is discarded.
     */
    private fun setStartTimeAction(date: Date) {
        val newStartTimestamp = date.time / 1000
        if (newStartTimestamp > endTimestamp) {
            XToastUtils.toast(getString(R.string.start_time_to_late), 3)
            // Clearing the picker makes the next showStartTimePicker rebuild it with bounds based
            // on the current time.
            startTimePicker = null
            startTimestamp = (Date().time - time7d) / 1000
            binding.startTimeItem.tvContent.text = MCDate.secondToLocal(startTimestamp)
        } else {
            startTimestamp = newStartTimestamp
            binding.startTimeItem.tvContent.text = MCDate.dateToLocal(date)
        }
    }

    private fun showEndTimePicker() {
        if (endTimePicker == null) {
            MCLog.e(this.TAG, "创建结束时间选择器")
            val minDate = Date(Date().time - time7d)
            val maxDate = Date()
            endTimePicker = createDateTimePicker(
                R.string.end_time,
                minDate,
                maxDate
            ) { year, month, day, hour, minute, second ->
                val date = MCDate.ymdToCalendar(year, month, day, hour, minute, second).time
                setEndTimeAction(date)
            }
            // Unlike the start picker, this one opens on the current date and time instead of the
            // library's default position.
            val defaultVal = DatimeEntity()
            defaultVal.date = DateEntity.target(maxDate)
            defaultVal.time = TimeEntity.target(maxDate)
            endTimePicker?.wheelLayout?.setDefaultValue(defaultVal)
        }
        endTimePicker?.show()
    }

    private fun setEndTimeAction(date: Date) {
        val newEndTimestamp = date.time / 1000
        // The end must be at least 300 seconds after the start. For example, with start = 1,000 an
        // end of 1,200 is rejected and the end resets to now, while an end of 1,300 is accepted.
        if (newEndTimestamp < startTimestamp + 5 * 60) {
            XToastUtils.toast(getString(R.string.start_time_late))// 加5分钟，防止开始时间和结束时间一样
            endTimePicker = null
            endTimestamp = Date().time / 1000
            binding.endTimeItem.tvContent.text = MCDate.secondToLocal(endTimestamp)
        } else if (newEndTimestamp > (Date().time / 1000)) {
            XToastUtils.toast(getString(R.string.end_time_fail))
            endTimePicker = null
            endTimestamp = Date().time / 1000
            binding.endTimeItem.tvContent.text = MCDate.secondToLocal(endTimestamp)
        } else {
            endTimestamp = newEndTimestamp
            binding.endTimeItem.tvContent.text = MCDate.dateToLocal(date)
        }
    }

    /**
     * Builds a fresh three-column picker each time: whole degrees, a fixed ".", and tenths.
     */
    private fun showMaxTempPicker() {
        val pickerView = OptionsPickerBuilder(
            requireContext()
        ) { _, options1, _, options3 ->
            val temp = tempRange[options1].toDouble()
            val tempDecimal = tempDecimalRange[options3].toDouble() / 10
            // The tenths are subtracted for negative whole values, so the fraction moves away from
            // zero. For example, -5 and 3 give -5.3, and 12 and 4 give 12.4. A whole value of 0
            // counts as non-negative, so 0 and 3 give 0.3.
            val maxTemp: Double = if (temp < 0) {
                temp - tempDecimal
            } else {
                temp + tempDecimal
            }
            // A maximum equal to or below the current minimum is refused; returning true keeps the
            // picker open so the user can choose again.
            if (maxTemp <= minTemp) {
                XToastUtils.toast(getString(R.string.temp_range_error), 3)
                return@OptionsPickerBuilder true
            }
            this.maxTemp = maxTemp
            binding.maxTempItem.tvContent.text = "${this.maxTemp}℃"
            // Only the whole-degree index is remembered, so the next open starts with the tenths
            // column at 0.
            selectMaxIdx = options1
            false
        }.setTitleText(getString(R.string.try_max_temp))
            .setCancelText(getString(R.string.cancel))
            .setSubmitText(getString(R.string.ok))
            .setDividerColor(getCompatColor(R.color.black_dark_text))
            .setTextColorOut(getCompatColor(R.color.black_dark_text))
            .setTextColorCenter(getCompatColor(R.color.black_dark_text))// 设置选中项验证颜色
            .setContentTextSize(20).isDialog(false).setSelectOptions(selectMaxIdx, 0, 0).build<String>()

        // Three independent columns. options1 and options3 in the callback index tempRange and
        // tempDecimalRange, and the middle "." column is ignored.
        pickerView.setNPicker(tempRange, arrayOf("."), tempDecimalRange)
        pickerView.show()
    }

    /**
     * Mirrors showMaxTempPicker, but checks the value against maxTemp and updates the minimum
     * fields.
     */
    private fun showMinTempPicker() {
        val pickerView = OptionsPickerBuilder(
            requireContext()
        ) { _, options1, _, options3 ->
            val temp = tempRange[options1].toDouble()
            val tempDecimal = tempDecimalRange[options3].toDouble() / 10
            val minTemp: Double = if (temp < 0) {
                temp - tempDecimal
            } else {
                temp + tempDecimal
            }
            // Equality is refused as well, so the minimum is always strictly below the maximum.
            if (minTemp >= maxTemp) {
                XToastUtils.toast(getString(R.string.temp_range_error), 3)
                return@OptionsPickerBuilder true
            }
            this.minTemp = minTemp
            binding.minTempItem.tvContent.text = "${this.minTemp}℃"
            selectMinIdx = options1
            false // false 关闭picker, return true不关闭,用户手动关闭
        }.setTitleText(getString(R.string.try_min_temp))
            .setCancelText(getString(R.string.cancel))
            .setSubmitText(getString(R.string.ok))
            .setDividerColor(getCompatColor(R.color.black_dark_text))
            .setTextColorOut(getCompatColor(R.color.black_dark_text))
            .setTextColorCenter(getCompatColor(R.color.black_dark_text))// 设置选中项验证颜色
            .setContentTextSize(20)
            .isDialog(false)
            .setSelectOptions(selectMinIdx, 0, 0)
            .build<String>()
        pickerView.setNPicker(tempRange, arrayOf("."), tempDecimalRange)
        pickerView.show()

    }

    /**
     * Single-column picker over 0–99. A value equal to or below minHum is rejected and the picker
     * stays open.
     */
    private fun showMaxHumPicker() {
        val pickerView = OptionsPickerBuilder(
            requireContext()
        ) { _, options1, _, _ ->
            val hum = humRange[options1].toInt().toDouble()
            if (hum <= minHum) {
                XToastUtils.toast(getString(R.string.hum_range_error), 3)
                return@OptionsPickerBuilder true
            }
            this.maxHum = hum
            binding.maxHumItem.tvContent.text = "${this.maxHum}%RH"
            selectHumMax = options1
            false // false 关闭picker, return true不关闭,用户手动关闭
        }.setTitleText(getString(R.string.try_max_hum))
            .setDividerColor(getCompatColor(R.color.black_dark_text))
            .setTextColorOut(getCompatColor(R.color.black_dark_text))
            .setCancelText(getString(R.string.cancel))
            .setSubmitText(getString(R.string.ok))
            .setTextColorCenter(getCompatColor(R.color.black_dark_text))// 设置选中项验证颜色
            .setContentTextSize(20).isDialog(false).setSelectOptions(selectHumMax).build<String>()
        pickerView.setPicker(humRange)
        pickerView.show()
    }

    /**
     * Counterpart of showMaxHumPicker. It requires the chosen value to be strictly below maxHum.
     */
    private fun showMinHumPicker() {
        val pickerView = OptionsPickerBuilder(
            requireContext()
        ) { _, options1, _, _ ->
            val hum = humRange[options1].toInt().toDouble()
            if (hum >= maxHum) {
                XToastUtils.toast(getString(R.string.hum_range_error), 3)
                return@OptionsPickerBuilder true
            }
            this.minHum = hum
            binding.minHumItem.tvContent.text = "${this.minHum}%RH"
            selectHumMin = options1
            false // false 关闭picker, return true不关闭,用户手动关闭
        }.setTitleText(getString(R.string.try_min_hum)).setDividerColor(getCompatColor(R.color.black_dark_text))
            .setTextColorOut(getCompatColor(R.color.black_dark_text)).setCancelText(getString(R.string.cancel))
            .setSubmitText(getString(R.string.ok)).setTextColorCenter(getCompatColor(R.color.black_dark_text))// 设置选中项验证颜色
            .setContentTextSize(20).isDialog(false).setSelectOptions(selectHumMin).build<String>()
        pickerView.setPicker(humRange)
        pickerView.show()
    }

    /**
     * Disables the setting rows, then starts reading with whatever window and limits are set at
     * that moment.
     */
    private fun saveAction() {
        binding.run {
            startTimeItem.root.isEnabled = false
            endTimeItem.root.isEnabled = false
            maxTempItem.root.isEnabled = false
            minTempItem.root.isEnabled = false
            maxHumItem.root.isEnabled = false
            minHumItem.root.isEnabled = false
        }
        bleReadTemp()
    }

    private fun showProgress() {
        // Skips the dialog when the fragment has no live host, because building a dialog on a
        // finishing or destroyed activity cannot show it.
        val hostActivity = activity ?: return
        if (hostActivity.isFinishing) return
        if (hostActivity.isDestroyed) return
        // A non-cancelable dialog with progress(false, 100, …), so onReading's percentage can
        // drive it.
        tempLoadingDialog = MaterialDialog.Builder(hostActivity).title(R.string.bluetooth)
            .content(R.string.mmc_ble_scanning).contentGravity(GravityEnum.START)
            .progress(false, 100, true).cancelable(false).show()
    }

    /**
     * Reads only the one requested tag for the chosen window. Each callback checks the host
     * activity again before posting UI work with runMain.
     */
    private fun bleReadTemp() {
        showProgress()
        val macs = listOf(mac)
        // Converts the stored seconds to milliseconds for this call; for example, 1,700,000,000
        // becomes 1,700,000,000,000.
        val newStartTime = startTimestamp * 1000// 转毫秒
        val newEndTime = endTimestamp * 1000// 转毫秒

        mcManager.readMultipleTemperatureListFromTags(
            macs, newStartTime, newEndTime, object : MCReadMultipleTemperatureListCallback {
                override fun onReadStart(mcId: String, tagIndex: Int, tagCount: Int) {
                    val hostActivity = activity ?: return
                    if (hostActivity.isFinishing) return
                    if (hostActivity.isDestroyed) return
                    // Passes the fragment to a top-level helper instead of touching views here;
                    // the internal fields let that helper reach its state.
                    runMain { onReadStartAction(this@TryModeFragment, mcId) }
                }

                override fun onReadFinish(
                    successList: List<MCMultipleTagsTemperaturesModel>, failedList: List<String>
                ) {
                    MCLog.d(logTag, "------- 读取结束 成功:${successList.size} 失败: ${failedList.size}")
                    val hostActivity = activity ?: return
                    if (hostActivity.isFinishing) return
                    if (hostActivity.isDestroyed) return
                    // The finish handler and the delayed call both receive the fragment; the
                    // delayed one runs 200 ms after this callback.
                    runMain { onReadFinishAction(this@TryModeFragment, successList, failedList) }
                    MCUtils.delayTimeRun(200) { onReadFinishDelay(this@TryModeFragment) }
                }

                override fun onReading(mcId: String, current: Int, total: Int) {
                    // Percentage from the counts; for example, current 3 and total 10 give 30.
                    // With total 0 the double division gives NaN or infinity, which toInt turns
                    // into 0 or Int.MAX_VALUE.
                    val progress = (current / total.toDouble() * 100).toInt()
                    val hostActivity = activity ?: return
                    if (hostActivity.isFinishing) return
                    if (hostActivity.isDestroyed) return
                    runMain { onReadingAction(this@TryModeFragment, progress) }
                }

                // Failures and disconnects are only logged here; failed MACs still arrive in
                // onReadFinish's failedList.
                override fun onReadFail(mcId: String, exception: MCBleException) {
                    MCLog.d(logTag, "------- $mcId 读取失败")
                }

                override fun onDisConnect(mcId: String, isActiveDisConnected: Boolean) {
                    MCLog.d(logTag, "------- $mcId 断开连接")
                }
            }
        )
    }

    internal fun readTempListFinish(
        successList: List<MCMultipleTagsTemperaturesModel>, failList: List<String>
    ) {
        // Failed MACs are listed in a tip dialog, but processing continues so any successful
        // result is still saved.
        if (failList.isNotEmpty()) {
            createTipDialog(
                content = "$failList${getString(R.string.record_some_tag_fail)}"
            )
        }
        // Only the first result is stored, since bleReadTemp asks for a single MAC.
        if (successList.isEmpty()) return
        saveToDB(successList[0])
        binding.saveButton.setText(R.string.go_chart)
        // Replaces the save listener, so later taps open the chart instead of starting another
        // read.
        binding.saveButton.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            // Reads dbOrder when tapped, not when the listener is attached, so the value assigned
            // in the meantime is used.
            goChart(dbOrder)
        }
    }

    private fun saveToDB(mmc: MCMultipleTagsTemperaturesModel) {
        // The save time is taken in seconds on the calling thread, before the coroutine starts.
        val nowTime = System.currentTimeMillis() / 1000
        scope.launch {
            // The scope runs on the main thread; withIO moves the database work off it, and
            // scope.cancel in onDestroy stops it if it is still pending.
            withIO { saveToDbBlock(this@TryModeFragment, mmc, nowTime) }
        }
    }

    internal fun goChart(dbOrder: DBReceiveOrder) {
        val bundle = Bundle()
        // The chart page receives the order as a Parcelable under "LOCAL_RECEIVE_LIST", and the
        // same 1019 used for the page request is also sent under "TRY_MODE_RECEIVE".
        bundle.putParcelable("LOCAL_RECEIVE_LIST", dbOrder)
        bundle.putInt("TRY_MODE_RECEIVE", 1019)
        PageUtil.create(ChartFragment::class.java, 1019).putAll(bundle).open(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses any progress dialog still showing and drops the reference so a destroyed
        // fragment does not keep it.
        tempLoadingDialog?.dismiss()
        tempLoadingDialog = null
        // Stops a scan that may still be running when no match was found, then cancels the
        // coroutine scope.
        mcManager.stopScan()
        scope.cancel()

    }
}
