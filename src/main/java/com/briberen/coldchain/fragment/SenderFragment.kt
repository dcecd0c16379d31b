/*
 * Collects packages into a list held by an activity-scoped ViewModel, lets the user inspect or
 * delete each one, and submits them all as one order registration request. Each new item emitted by
 * viewModel.newItem is appended to the adapter. The send button goes through sendAction and
 * netRegisterOrder, which post the JSON together with the latest location string. On success,
 * goSenderResult stores tag/order rows locally, opens the result page and clears the shared list.
 * Location updates start in initListeners and stop in onDestroy.
 */
package com.briberen.coldchain.fragment

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drake.net.Net
import com.drake.net.Post
import com.drake.net.utils.scopeDialog
import com.drake.net.utils.withMain
import com.briberen.coldchain.R
import com.briberen.coldchain.adapter.SenderPackageItemAdapter
import com.briberen.coldchain.database.DBSenderModel
import com.briberen.coldchain.databinding.FragmentSenderBinding
import com.briberen.coldchain.model.GoodsTypeModel
import com.briberen.coldchain.model.HumidityTypeModel
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.model.OrderRegisterResponse
import com.briberen.coldchain.model.PackageModel
import com.briberen.coldchain.model.SenderData
import com.briberen.coldchain.model.SenderJsonModel
import com.briberen.coldchain.utils.HWLocationHelper
import com.briberen.coldchain.utils.JsonUtil
import com.briberen.coldchain.utils.MCDate
import com.briberen.coldchain.utils.MCLog
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.briberen.coldchain.utils.SPUtil
import com.briberen.coldchain.viewmodel.SenderPackageViewModel
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.utils.XToastUtils
import com.xuexiang.xui.widget.actionbar.TitleBar
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.xuexiang.xutil.common.ClickUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Page(name = "发货主页")
class SenderFragment : BaseFragment(), ClickUtils.OnClick2ExitListener {

    private lateinit var binding: FragmentSenderBinding

    /**
     * Scoped to the host activity, so the package list outlives this fragment's view and is shared
     * with any fragment that fetches the ViewModel from the same activity.
     */
    private lateinit var viewModel: SenderPackageViewModel
    private lateinit var mainAdapter: SenderPackageItemAdapter
    private lateinit var recyclerView: RecyclerView

    private lateinit var sp: SPUtil

    private val logTag = "SenderFragment"
    /**
     * Holds "longitude,latitude" from the most recent location fix; it stays empty until the first
     * fix arrives and is read only when the order JSON is built.
     */
    private var gpsString = ""

    /**
     * Not tied to the fragment lifecycle, so the database insert launched on it keeps running
     * after this page is left.
     */
    private val scope: CoroutineScope by lazy { CoroutineScope(Dispatchers.IO) }

    override fun onCreateContentView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        attachToRoot: Boolean
    ): View {
        binding = FragmentSenderBinding.inflate(inflater, container, attachToRoot)

        // 获取 ViewModel 实例
        viewModel = ViewModelProvider(requireActivity()).get(SenderPackageViewModel::class.java)

        recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)


        // 创建列表和相应的适配器，并将 RecyclerView 与适配器关联
        val itemList = viewModel.items.value.orEmpty().toMutableList()
        // The adapter keeps its own list, separate from viewModel.items: it starts with the
        // packages already held (a recreated view) and then takes newItem emissions; tapping a
        // row opens itemClickAction.
        mainAdapter = SenderPackageItemAdapter(itemList) { itemClickAction(it) }
        recyclerView.adapter = mainAdapter

        // 订阅 ViewModel 中的数据变化
        viewModel.newItem.observe(viewLifecycleOwner) {
            // Null emissions are ignored; each non-null item not yet shown (the last one is
            // delivered again to a recreated view) is appended and the empty placeholder is
            // swapped for the list.
            it?.let { item ->
                if (mainAdapter.getItems().none { shown -> shown === item }) mainAdapter.addItem(item)
                // 如果列表不为空，显示列表视图
                showListView()
            }
        }



        return binding.root
    }

    override fun initViews() {
        binding.tbNav.disableLeftView()

        // 初始化视图
        if (mainAdapter.itemCount == 0) showEmptyView() else showListView()

        // 初始化 SP 对象
        sp = SPUtil(requireContext())
    }


    /**
     * Besides the click handlers, this starts the location callback, so gpsString may still be
     * empty if the user sends before a fix arrives.
     */
    override fun initListeners() {
        binding.tbNav.addAction(
            object : TitleBar.TextAction(getString(R.string.setting)) {
                override fun performAction(view: View) {
                    PageUtil.open(this@SenderFragment, SettingFragment::class.java)
                }
            }
        )
        binding.btnAdd.setOnClickListener {
            // Rapid repeat taps are dropped so the add page is not opened twice.
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            PageUtil.open(this, SenderAddPackageFragment::class.java, 0, null, null, true)
        }

        // The handler does nothing beyond the double-tap guard, so taps on the placeholder's
        // background are consumed.
        binding.emptyView.root.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
        }
        binding.emptyView.btnEmptyAdd.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            PageUtil.open(this, SenderAddPackageFragment::class.java, 0, null, null, true)
        }
        binding.btnSend.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            sendAction()
        }

        // 启动华为定位模块
        hwLocationHelper.initHWLocation { location, exception ->
            if (location != null) {
                MCLog.e(logTag, "华为定位成功:${location.longitude}, ${location.latitude} , ${location.accuracy}")
                // For example, longitude 116.4 and latitude 39.9 give "116.4,39.9"; accuracy is
                // only logged.
                gpsString =
                    "${location.longitude},${location.latitude}"
            } else {
                MCLog.e(logTag, "华为定位失败:${exception?.message}")
            }
        }

        // These updates are removed again in onDestroy.
        hwLocationHelper.requestLocationUpdatesWithCallback()
    }

    // 声明一个lazy属性，第一次调用时会创建一个实例并获取其值
    private val hwLocationHelper: HWLocationHelper by lazy { HWLocationHelper(requireContext()) }


    override fun onFragmentResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onFragmentResult(requestCode, resultCode, data)
    }


    /**
     * The back key is always consumed here; exitBy2Click uses a 2000 ms window and reports back
     * through onRetry and onExit below.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            ClickUtils.exitBy2Click(2000, this)
            return true
        }
        return super.onKeyDown(keyCode, event)

    }

    private fun showListView() {
        binding.emptyView.root.visibility = View.GONE
        binding.contentView.visibility = View.VISIBLE
    }

    private fun showEmptyView() {
        binding.emptyView.root.visibility = View.VISIBLE
        binding.contentView.visibility = View.GONE
    }


    private fun itemClickAction(packageModel: PackageModel) {
        // 列表 → 可移除
        // 列表 → 详情

        val tagListStr = getString(R.string.mmc_tag_list) + "\n" + packageModel.tagList.joinToString(separator = "\n") {
            // Tags are listed by mac and orders by number, one per line, under their
            // string-resource headings.
            it.mac
        }

        val orderListStr = getString(R.string.order_list) + "\n" +
                packageModel.orderList.joinToString(separator = "\n") {
                    it.number
                }

        // The dialog cannot be dismissed by tapping outside; only the OK or Delete buttons close
        // it.
        MaterialDialog.Builder(this.requireContext())
            .title(R.string.package_info)
            .content(tagListStr + "\n" + orderListStr)
            .neutralText(R.string.delete)
            .neutralColor(resources.getColor(R.color.red_mmc))
            .positiveText(R.string.ok)
            .cancelable(false)
            .onNeutral { _, _ ->
                viewModel.removeItem(packageModel)
                mainAdapter.removeItem(packageModel)
                // The emptiness check reads the ViewModel list rather than the adapter, because
                // the two lists are removed from separately.
                if (viewModel.items.value.isNullOrEmpty()) {
                    showEmptyView()
                }
            }
            .show()
    }

    /**
     * 发货处理
     */
    private fun sendAction() {
        // The list is copied into an array so that later changes to the LiveData value do not
        // affect this check.
        val items = viewModel.items.value?.toTypedArray()
        // 判断是否有货物
        if (items == null || items.isEmpty()) {
            XToastUtils.toast("货物为空")
            return
        }

        // A goods type is required and produces the same empty-goods toast, while the humidity
        // type may be null and is passed through as is.
        val goodsTypeModel = MCAppConfig.currentGoodsType
        if (goodsTypeModel == null) {
            XToastUtils.toast("货物为空")
            return
        }

        val humidityTypeModel = MCAppConfig.currentHumidityType

        netRegisterOrder(goodsTypeModel, humidityTypeModel, items.toList())

    }

    /**
     * 上报
     * 发货
     */
    private fun netRegisterOrder(
        goodsTypeModel: GoodsTypeModel,
        humidityTypeModel: HumidityTypeModel?,
        items: List<PackageModel>
    ) {

        //组装新的json串
        val senderModel = SenderData.init(
            goodsTypeModel,
            humidityTypeModel,
            items,
            MCDate.timeToUtc00(System.currentTimeMillis())
        )
        val newJsonModel = SenderJsonModel(data = senderModel)
        // gps is set after construction, so the value captured is the one current at send time.
        newJsonModel.gps = gpsString

        val newJsonString =
            JsonUtil.json.encodeToString(SenderJsonModel.serializer(), newJsonModel)

        // Dismissing the progress dialog calls Net.cancelId with the "ORDER_SENDER" id.
        val dialog = createNetDialog { _, _ ->
            Net.cancelId("ORDER_SENDER")
        }
        scopeDialog(dialog) {
            val response = Post<OrderRegisterResponse>("order/v1/register/") {
                json(newJsonString)
            }.await()
            // checkResponse decides success; a successful response is handled on the main thread,
            // otherwise the server message is shown as a toast.
            if (checkResponse(response.code, response.message)) {
                withMain {
                    goSenderResult(response)
                }
            } else {
                XToastUtils.toast(response.message)
            }
        }
    }

    /**
     * The order matters: the adapter is cleared first, but the database rows and the result bundle
     * are built from viewModel.items, which is emptied only at the end by clearItems.
     */
    fun goSenderResult(resp: OrderRegisterResponse) {
        //刷新页面
        mainAdapter.notifyItemRangeRemoved(0, mainAdapter.itemCount)
        mainAdapter.getItems().clear()
        showEmptyView()

        //store 本地
        val currentTimeSeconds = System.currentTimeMillis() / 1000

        val dbList = viewModel.items.value?.flatMap { packageModel ->
            packageModel.tagList.flatMap { tag ->
                packageModel.orderList.map { order ->
                    DBSenderModel(
                        bid = tag.mac,
                        oid = order.number,
                        mailNo = "",
                        goodsName = packageModel.goodsType?.goodsName ?: "",
                        temperature = tag.temperatureString.toDouble(),
                        time = currentTimeSeconds
                    )
                }
            }
        }?.toMutableList() ?: mutableListOf()

        // 跳转详情
        viewModel.items.value?.let {

            val bundle = Bundle()
            bundle.putParcelableArrayList("SENDER_RESULT", ArrayList(it))

            if (resp.issueOrderList.isNotEmpty()) {
                bundle.putParcelableArrayList("SENDER_RESULT_ISSUE", ArrayList(resp.issueOrderList))

                // A row is dropped when one issue entry holds both its mac and its number. With
                // issues (A,1) and (B,2), rows (A,2) and (B,1) are kept.
                // 有问题的订单不存入本地
                dbList.removeIf { dbModel ->
                    resp.issueOrderList.any { it.mac == dbModel.bid && it.number == dbModel.oid }
                }
            }


            // The insert runs on the IO dispatcher, while navigation below proceeds without
            // waiting for it.
            scope.launch(Dispatchers.IO) {
                dbUtil.insertSendOrder(dbList)
            }


            // The result page is opened with request code 1012 and receives both the sent packages
            // and any issue orders.
            PageUtil.create(SenderResultFragment::class.java, 1012)
                .putAll(bundle)
                .open(this)
        }

        // This runs whether or not viewModel.items held a value, leaving the shared list empty for
        // the next batch.
        viewModel.clearItems()


    }


    override fun onDestroy() {
        super.onDestroy()
        // Stops the updates requested in initListeners, so the location callback does not outlive
        // the fragment.
        hwLocationHelper.removeLocationUpdatesWithCallback()

    }

    /**
     * Called on the first back press within the window and only shows the press-again hint.
     */
    override fun onRetry() {
        XToastUtils.toast(R.string.exit_double_tip)
    }

    /**
     * Called when back is pressed a second time within 2000 ms, and exits the app.
     */
    override fun onExit() {
        exitApp()
    }
}
