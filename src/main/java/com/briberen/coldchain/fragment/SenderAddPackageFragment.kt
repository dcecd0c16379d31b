/*
 * Registers one package by collecting three things: a tray number, one BLE tag and one order, then
 * posting them as a single registration request. MCManager starts scanning when the view is
 * created, and every broadcast it sees is cached in broadcastList. A scanned or typed tag id is
 * looked up in that cache first, and only a miss starts a new scan targeted at that id. Orders are
 * entered on SenderAddOrderFragment and come back through onFragmentResult, which keeps
 * packageModel.orderList and the order row views in step. editingTextView must point at the target
 * field before any scanner launches, because every scan result is written through it.
 */
package com.briberen.coldchain.fragment

import android.app.Activity
import android.bluetooth.BluetoothAdapter
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.core.os.bundleOf
import androidx.lifecycle.ViewModelProvider
import com.drake.net.Net
import com.drake.net.Post
import com.drake.net.utils.scopeDialog
import com.dylanc.longan.TAG
import com.dylanc.longan.activityresult.registerForStartActivityResult
import com.dylanc.longan.activityresult.registerForStartIntentSenderResult
import com.dylanc.longan.hideKeyboard
import com.dylanc.longan.topActivity
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.QRScanActivity
import com.briberen.coldchain.databinding.FragmentAddPackageBinding
import com.briberen.coldchain.model.ContentModel
import com.briberen.coldchain.model.KFRegisterModel
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.model.OrderModel
import com.briberen.coldchain.model.PackageModel
import com.briberen.coldchain.model.ReceiveOrderRegisterResponse
import com.briberen.coldchain.utils.JsonUtil
import com.briberen.coldchain.utils.MCDate
import com.briberen.coldchain.utils.MCLog
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.briberen.coldchain.viewmodel.SenderPackageViewModel
import com.velviria.mcblelibrary.MCManager
import com.velviria.mcblelibrary.callback.MCScanCallback
import com.velviria.mcblelibrary.data.MCBroadcastModel
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.utils.XToastUtils
import com.xuexiang.xui.widget.actionbar.TitleBar
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.xuexiang.xui.widget.edittext.materialedittext.MaterialEditText
import kotlinx.serialization.encodeToString

@Page(name = "添加货物页")
class SenderAddPackageFragment : BaseFragment() {

    private val logTag: String = "SenderAddPackageFragment"

    /**
     * The manager instance is shared, so scans started here are stopped in onDestroy and before
     * each targeted scan.
     */
    private val mcManager = MCManager.getInstance()

    private lateinit var binding: FragmentAddPackageBinding

    //搜索到的标签，缓存无需刷新
    private val broadcastList = ArrayList<MCBroadcastModel>()

    //拦截扫描dialog
    private var loadingDialog: MaterialDialog? = null

    //待处理数据
    private val packageModel = PackageModel()

    //标签View列表
    private val tagViewList = ArrayList<View>()

    //当前扫描输入框
    private var editingTextView: MaterialEditText? = null

    //扫描器启动器
    private lateinit var startActivityLauncher: ActivityResultLauncher<Intent>

    /**
     * Lazy, because binding is only assigned in onCreateContentView; reading this earlier would
     * fail on the lateinit binding.
     */
    private val orderContainer: LinearLayout by lazy { binding.ordersView.containerOrder }

    /**
     * Nullable because it is only registered on the manufacturer branch in initListeners; the
     * safe-call launch does nothing on other devices.
     */
    private var startIntentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null

    private lateinit var viewModel: SenderPackageViewModel

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        binding = FragmentAddPackageBinding.inflate(inflater, container, attachToRoot)

        // Scoped to the activity, so its item list is shared with other fragments of that
        // activity; here it is read only to number the package in saveAction.
        viewModel = ViewModelProvider(requireActivity())[SenderPackageViewModel::class.java]

        return binding.root
    }

    override fun initViews() {
        // The "trayNumber" tag tells getQRvalue and enterAction to keep this field's text as plain
        // text instead of resolving it as a tag id.
        binding.trayNumberItem.etMac.tag = "trayNumber"
        binding.trayNumberItem.etMac.hint = getString(R.string.mmc_clod_placeholder)
        binding.trayNumberItem.etMac.setFloatingLabelText(getString(R.string.tray_number))

        // The single tag row is added by addTagAction in onViewCreated, so the add button stays
        // hidden.
        binding.tagsView.btnAddTag.visibility = View.GONE
    }

    override fun initListeners() {
        val textAction = object :
            TitleBar.TextAction(getString(R.string.setting)) {
            override fun performAction(view: View?) {
                // Drops a second tap that arrives too soon after the first, so the settings page
                // does not open twice.
                if (MCUtils.isFastDoubleClick()) return
                PageUtil.open(
                    this@SenderAddPackageFragment,
                    SettingFragment::class.java,
                    newActivity = true
                )
            }
        }

        binding.tbNav.addAction(textAction)

        binding.tbNav.disableLeftView()

        binding.saveButton.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) return@setOnClickListener
            saveAction()
        }

        binding.trayNumberItem.ivScan.setOnClickListener {
            // Finds et_mac in the scan icon's parent row; the scan result callback later writes
            // into whatever field this resolves to.
            editingTextView = it.parent.let { parent ->
                if (parent is View) {
                    parent.findViewById<MaterialEditText>(R.id.et_mac)
                } else null
            }
            // The vendor scanner returns through an IntentSender and every other device goes
            // through QRScanActivity. The same manufacturer test picks which launcher
            // initListeners registers, so each branch only uses a launcher that exists.
            if (Build.MANUFACTURER == "SUNMI") {
                val configuration = MCUtils.sunmiScan()
                val request = MCUtils.sunmiScanRequest(requireContext(), configuration)
                startIntentSenderLauncher?.launch(request)
            } else {
                startActivityLauncher.launch(
                    Intent(topActivity, QRScanActivity::class.java).putExtras(bundleOf())
                )
            }
        }
        // Handles both the IME Done action and a hardware Enter key-down, and returns true so the
        // event is consumed.
        binding.trayNumberItem.etMac.setOnEditorActionListener { v, actionId, event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                enterAction(v as MaterialEditText)
                true
            } else false
        }

        binding.ordersView.btnAddOrder.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) return@setOnClickListener
            addOrderAction()
        }

        binding.tagsView.btnAddTag.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) return@setOnClickListener
        }

        // Only one launcher is registered. startActivityLauncher is lateinit, so any launch
        // outside the non-vendor branch would throw.
        if (Build.MANUFACTURER == "SUNMI") {
            startIntentSenderLauncher = registerForStartIntentSenderResult { ar ->
                val data = MCUtils.sunmiScanResult(ar.data) ?: return@registerForStartIntentSenderResult
                getQRvalue(data)
            }
        } else {
            startActivityLauncher = registerForStartActivityResult { ar ->
                //处理返回
                if (ar.resultCode != Activity.RESULT_OK) return@registerForStartActivityResult
                val resultValue = ar.data?.extras?.getString("SCAN_QR_RESULT")
                getQRvalue(resultValue)
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // An empty mac never matches, so this background scan only fills broadcastList; its
        // callback ignores the (false, null) it gets on failure or finish.
        startScan("") { _, _ -> }
        loadGoodsType()
        // Adds the single tag entry row whose field receives tag ids.
        addTagAction()
    }

    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onFragmentResult(requestCode, resultCode, data)
        // The switch is on resultCode, not on the request codes 1018 and 1002 used when opening
        // the order page.
        if (data == null) return
        when (resultCode) {
            1001 -> {
                //返回订单对象
                val orderInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    data.getParcelableExtra("ORDER_INFO_RESULT", OrderModel::class.java)
                } else {
                    @Suppress("DEPRECATION") data.getParcelableExtra<Parcelable>("ORDER_INFO_RESULT") as? OrderModel
                }
                if (orderInfo != null)
                    addOrderItem(orderInfo)
            }

            1003 -> {
                //删除订单
                val orderInfo = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    // Same version split as for an added order, but reading the ORDER_INFO_DELETE
                    // extra.
                    data.getParcelableExtra("ORDER_INFO_DELETE", OrderModel::class.java)
                } else {
                    @Suppress("DEPRECATION") data.getParcelableExtra<Parcelable>("ORDER_INFO_DELETE") as? OrderModel
                }
                if (orderInfo != null)
                    delOrderItem(orderInfo)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops any scan still running, whether it is the background scan or a targeted one.
        mcManager.stopScan()
        MCLog.e(logTag, "$pageName 被销毁")
    }

    private fun loadGoodsType() {
        // The goods type always comes from global config. The humidity type is optional, and when
        // present its button is disabled so it cannot be changed here.
        val goodsType = MCAppConfig.currentGoodsType
        packageModel.goodsType = goodsType
        binding.btnGoodType.text = goodsType.goodsName

        val humidityType = MCAppConfig.currentHumidityType
        if (humidityType != null) {
            binding.btnHumidityType.text = humidityType.name
            packageModel.humidityType = humidityType
            binding.btnHumidityType.isEnabled = false
        }
    }

    /**
     * Clears the cache and scans. With an empty mac the callback only fires as (false, null), on
     * start failure or on finish. With a target mac, broadcasts A then the target give
     * broadcastList [A, target], then callback(true, target), then stopScan.
     */
    private fun startScan(mac: String, callBack: (Boolean, MCBroadcastModel?) -> Unit) {
        // Set on a match so that, if onLeScanFinished runs after the early stop, it does not also
        // report (false, null).
        var isScanned = false
        broadcastList.clear()
        mcManager.startScan(object : MCScanCallback {
            override fun onScanStarted(success: Boolean) {
                if (!success) {
                    createTipDialog(content = getString(R.string.ble_err_close))
                    callBack(false, null)
                }
            }

            override fun onLeScanning(mmcBroadcast: MCBroadcastModel) {
                broadcastList.add(mmcBroadcast)
                // Every broadcast is appended, so one mac can appear many times; getTagInfo uses
                // the earliest entry.
                if (mac.isNotEmpty()) {
                    if (mac == mmcBroadcast.mac) {
                        MCLog.e(TAG, "扫描中发现: ${mmcBroadcast.mac}")
                        isScanned = true
                        callBack(true, mmcBroadcast)
                        mcManager.stopScan()
                    }
                }
            }

            override fun onLeScanFinished(mmcBroadcastList: List<MCBroadcastModel>) {
                if (isScanned) {
                    MCLog.d(TAG, "已扫描到标签,提前结束")
                } else callBack(false, null)
            }
        })
    }

    /**
     * Routes a scan result by the current field's tag. The tray field just takes the text; any
     * other field needs an id that MCUtils.getMcId accepts, otherwise a tip is shown and the field
     * is blanked.
     */
    private fun getQRvalue(result: String?) {
        editingTextView?.let {
            if (it.tag == "trayNumber") {
                if (result != null) {
                    it.setText(result)
                }
            } else if (result != null && MCUtils.getMcId(result) != null) {
                val macValue = MCUtils.getMcId(result)!!
                MCLog.d(TAG, "识别到二维码 $macValue")
                getTagInfo(macValue)
            } else {
                createTipDialog(content = getString(R.string.mmc_tag_id_placeholder))
                editingTextView?.setText("")
            }
        }
    }

    private fun getTagInfo(mac: String) {
        // A cache hit uses the first-cached broadcast for that mac, so its readings date from when
        // it was first seen.
        val list = broadcastList.filter {
            it.mac == mac
        }
        if (list.isNotEmpty()) {
            //缓存中存在,直接加载
            showInfoDialog(list[0])
        } else {
            loadingDialog =
                createLoadingDialog(getString(R.string.bluetooth), getString(R.string.ble_scanning))
            // Stops the background scan before the targeted one; startScan also clears the cache,
            // dropping earlier broadcasts.
            mcManager.stopScan()
            startScan(mac) { result, tag ->
                if (result && tag != null) {
                    showInfoDialog(tag)
                } else showEmptyDialog()
            }
        }
    }

    private fun showInfoDialog(broadcast: MCBroadcastModel) {
        loadingDialog?.dismiss()
        mcManager.stopScan()
        // Duplicate detection relies on MCBroadcastModel equality. Because tagList holds at most
        // one tag, this only triggers when the same tag is entered again.
        if (packageModel.tagList.contains(broadcast)) {
            createTipDialog(
                getString(R.string.tip), getString(R.string.add_repeat)
            )
            editingTextView?.clear()
            return
        }
        showNormalDialog(broadcast)
    }

    /**
     * The humidity line appears only when the value is not exactly 0.0, and the voltage line only
     * when voltage is non-zero.
     */
    private fun showNormalDialog(broadcast: MCBroadcastModel, voltage: Int = 0) {
        var content =
            "${getString(R.string.temperature)}: ${broadcast.temperatureString}${MCAppConfig.getTempUnit()} " +
                    "\n${getString(R.string.interval)}: ${broadcast.intervalMinute()} min" +
                    "\n${getString(R.string.battery)}: ${broadcast.batteryString}%"
        if (broadcast.humidity != 0.0) {
            content += "\n${getString(R.string.humidity)}: ${broadcast.humidity}%"
        }
        if (voltage != 0) {
            content += "\n${getString(R.string.voltage)}: $voltage mV"
        }
        createTipDialog(
            "${getString(R.string.id)}: ${broadcast.mac}",
            content
        )
        editingTextView?.setText(broadcast.mac)
        // The page has one tag field, so a tag entered there replaces the one it held before.
        packageModel.tagList.clear()
        packageModel.tagList.add(broadcast)
        // After the clear and add the size is always 1, so the label shows the tag label followed
        // by 1.
        editingTextView?.setFloatingLabelText(
            "${getString(R.string.mmc_tag)}${packageModel.tagList.size}"
        )
    }

    private fun showEmptyDialog() {
        createTipDialog(getString(R.string.bluetooth_error), getString(R.string.ble_2m))
        // Also closes the scanning dialog opened by getTagInfo, because a failed targeted scan
        // ends here.
        loadingDialog?.dismiss()
    }

    /**
     * 添加订单
     */
    private fun addOrderAction() {
        val bundle = Bundle()
        // Passes the numbers of orders already added, so the order page can see them; its result
        // comes back through onFragmentResult.
        val numberArr = packageModel.orderList.map {
            it.number
        }.toTypedArray()
        bundle.putStringArray("ADD_ORDER_CACHE_LIST", numberArr)
        PageUtil.create(SenderAddOrderFragment::class.java, 1018).setBundle(bundle).open(this)
    }

    /**
     * 添加订单项
     */
    private fun addOrderItem(order: OrderModel) {
        packageModel.orderList.add(order)
        val orderItem = LayoutInflater.from(requireContext()).inflate(
            R.layout.layout_sender_add_order_item, orderContainer, false
        )
        // Tagging the row with the order number lets delOrderItem and clear find it with
        // findViewWithTag, which returns the first match if numbers repeat.
        orderItem.tag = order.number
        orderItem.findViewById<TextView>(R.id.tv_order_id).text =
            "点位信息: ${order.number}"
        orderItem.setOnClickListener {
            //编辑Item
            editOrderAction(order)
        }
        orderContainer.addView(orderItem)
        // Hiding the add button limits the page to one order; delOrderItem and clear show it
        // again.
        binding.ordersView.btnAddOrder.visibility = View.GONE
    }

    /**
     * 编辑订单项
     */
    private fun editOrderAction(order: OrderModel) {
        val bundle = Bundle()
        bundle.putParcelable("ORDER_INFO_RESULT", order)
        // The result of editing also arrives in onFragmentResult, which reacts only to result
        // codes 1001 and 1003.
        PageUtil.create(SenderAddOrderFragment::class.java, 1002).putAll(bundle).open(this)
    }

    /**
     * 删除订单项
     */
    private fun delOrderItem(order: OrderModel) {
        // Removal from orderList depends on OrderModel equality, because the order read from the
        // Intent extra is compared with the stored one.
        packageModel.orderList.remove(order)
        val orderItem = orderContainer.findViewWithTag<View>(order.number)
        orderContainer.removeView(orderItem)
        binding.ordersView.btnAddOrder.visibility = View.VISIBLE
    }

    /**
     * 添加标签动作
     */
    private fun addTagAction() {
        val view = LayoutInflater.from(requireContext()).inflate(
            R.layout.layout_sender_add_tag_item, binding.tagsView.containerTag, false
        )
        val ivScan = view.findViewById<ImageView>(R.id.iv_scan)
        val etMac = view.findViewById<MaterialEditText>(R.id.et_mac)
        binding.tagsView.containerTag.addView(view)
        tagViewList.add(view)
        ivScan.setOnClickListener {
            // Unlike the tray field, the tag scan is refused with a tip unless a Bluetooth adapter
            // exists and is enabled.
            val adapter = BluetoothAdapter.getDefaultAdapter()
            val enableBT = adapter != null && adapter.isEnabled
            if (!enableBT) {
                createTipDialog(content = getString(R.string.ble_err_close))
                return@setOnClickListener
            }
            editingTextView = it.parent.let { parent ->
                if (parent is View) {
                    parent.findViewById<MaterialEditText>(R.id.et_mac)
                } else null
            }
            // With the one row this tag is "macEdit1"; any tag other than "trayNumber" sends
            // getQRvalue down the tag lookup path.
            editingTextView?.tag = "macEdit${tagViewList.size}"
            if (Build.MANUFACTURER == "SUNMI") {
                MCLog.e(
                    logTag,
                    "厂商 ${Build.MANUFACTURER} 商米设备 ${Build.MODEL} 版本 ${Build.VERSION.RELEASE}"
                )
                val configuration = MCUtils.sunmiScan()
                val request = MCUtils.sunmiScanRequest(requireContext(), configuration)
                startIntentSenderLauncher?.launch(request)
            } else {
                startActivityLauncher.launch(
                    Intent(topActivity, QRScanActivity::class.java).putExtras(bundleOf())
                )
            }
        }
        etMac.setOnEditorActionListener { _, actionId, event ->
            return@setOnEditorActionListener if (actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER)
            ) {
                enterAction(etMac)
                true
            } else false
        }
    }

    private fun enterAction(etMac: MaterialEditText) {
        // Setting editingTextView here means the dialogs and setText calls that follow act on the
        // field where Enter was pressed.
        editingTextView = etMac
        etMac.hideKeyboard()
        etMac.clearFocus()
        if (etMac.tag == "trayNumber") return
        val macValue: CharSequence = etMac.text ?: ""
        if (macValue.isNotEmpty() && MCUtils.getMcId(macValue.toString()) != null) {
            // Uppercased because getTagInfo matches against broadcast macs with exact string
            // equality.
            val macValueS = macValue.toString().uppercase()
            getTagInfo(macValueS)
        } else {
            createTipDialog(content = getString(R.string.mmc_tag_id_placeholder))
            editingTextView?.setText("")
        }
    }

    /**
     * Checks run in order (order, tag, tray number), and only the first failing one shows its tip.
     */
    private fun saveAction() {
        if (packageModel.orderList.isEmpty()) {
            //点位未录入
            createTipDialog(content = getString(R.string.order_list_not_empty))
            return
        }
        if (packageModel.tagList.isEmpty()) {
            createTipDialog(content = getString(R.string.tag_list_not_empty))
            return
        }
        if (binding.trayNumberItem.etMac.text.isNullOrEmpty()) {
            createTipDialog(content = "波次号不能为空")
            return
        }
        // The package index is the item count in the shared view model, or 0 when its list is
        // null.
        packageModel.index = viewModel.items.value?.size ?: 0
        if (!binding.trayNumberItem.etMac.text.isNullOrEmpty()) {
            packageModel.trayNumber = binding.trayNumberItem.etMac.text.toString()
        }
        makeKFOrder()
    }

    private fun makeKFOrder() {
        // Only the first tag and the first order are sent. The goods range, temperature limits,
        // model and software strings are fixed literals, not values read from the tag.
        val targetTag = packageModel.tagList[0]
        val order = KFRegisterModel().apply {
            this.batteryLevel = targetTag.battery.toInt()
            this.goodType = "2-8"
            this.secondnumber = packageModel.trayNumber
            this.highTemp = 8
            this.lowTemp = 2
            this.mac = targetTag.mac
            this.modelNum = "MOT-U202-3"
            this.number = packageModel.orderList[0].number
            this.operate = 1
            this.recordInterval = targetTag.recordInterval
            this.softwareVer = "4.0.30"
            // The start time is the current device time passed through MCDate.timeToUtc with the
            // given pattern.
            this.startTime =
                MCDate.timeToUtc(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
            this.status = 1
            this.operation = 1
            this.OS = 2
            this.platform = 1
            // The goods-type content is serialized to a JSON string and stored inside the request
            // as one field.
            this.content = JsonUtil.json
                .encodeToString<ContentModel>(MCAppConfig.currentGoodsType.content)
        }
        // The dialog stays up while the request runs; cancelling it cancels the request by the
        // same id that setId assigns below.
        scopeDialog(createNetDialog { _, _ ->
            //取消
            Net.cancelId("DIRECT_REGISTER_ORDER")
        }) {
            val result = Post<ReceiveOrderRegisterResponse>("order/register/") {
                setId("DIRECT_REGISTER_ORDER")
                json(JsonUtil.json.encodeToString(order))
            }.await()
            // On success the form is reset only once the user closes the tip; on failure it is
            // left as it is, so the user can retry.
            if (checkResponse(result.code, result.message)) {
                createTipDialog(content = "绑定成功!") { _, _ -> clear() }
            } else XToastUtils.toast(result.message)
        }
    }

    private fun clear() {
        // saveAction has made sure orderList is not empty. The row must be removed before the list
        // is cleared, because it is found by the first order's number.
        val view = orderContainer.findViewWithTag<View>(packageModel.orderList[0].number)
        orderContainer.removeView(view)
        binding.ordersView.btnAddOrder.visibility = View.VISIBLE
        binding.trayNumberItem.etMac.setText("")
        packageModel.trayNumber = ""
        packageModel.tagList.clear()
        packageModel.orderList.clear()
        // tagViewList[0] is the row added by addTagAction, so clearing its field removes the shown
        // tag id.
        tagViewList[0].findViewById<MaterialEditText>(R.id.et_mac).clear()
        // Restarts the background scan that showInfoDialog stopped; it also empties the broadcast
        // cache.
        startScan("") { _, _ -> }
    }
}
