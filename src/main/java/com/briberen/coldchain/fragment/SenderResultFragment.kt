/*
 * Shows the result of a send: a header with the current time and a success or issue state, and a
 * list of packages with their issues. Both lists arrive as parcelable arrays in the arguments and
 * go together into SenderResultAdapter. Tapping a package opens a dialog with its tag MACs and
 * order numbers. The send button and back only close the page.
 */
package com.briberen.coldchain.fragment

import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.briberen.coldchain.R
import com.briberen.coldchain.adapter.SenderResultAdapter
import com.briberen.coldchain.databinding.FragmentSenderResultBinding
import com.briberen.coldchain.model.OrderIssueModel
import com.briberen.coldchain.model.PackageModel
import com.briberen.coldchain.utils.MCDate
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog

/**
 * 发货结果列表页面
 */
@Page(name = "发货结果页")
class SenderResultFragment : BaseFragment() {
    private val logTag: String = "SenderResultFragment"
    private lateinit var binding: FragmentSenderResultBinding

    private lateinit var recyclerView: RecyclerView
    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = FragmentSenderResultBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    override fun initViews() {
        // This is the device time when the view is built, not a time carried in the arguments.
        binding.topView.tvTime.text =
            MCDate.timeToLocal(System.currentTimeMillis(), "yyyy-MM-dd HH:mm")

        recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)

        // API 33 and later use the class-typed overload; missing arguments or a missing key give
        // an empty list.
        val list = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArrayList("SENDER_RESULT", PackageModel::class.java)
            } else {
                it.getParcelableArrayList<PackageModel>("SENDER_RESULT")
            }
        } ?: arrayListOf()

        //加载异常信息
        val issueModelList = arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelableArrayList("SENDER_RESULT_ISSUE", OrderIssueModel::class.java)
            } else {
                it.getParcelableArrayList<OrderIssueModel>("SENDER_RESULT_ISSUE")
            }
        } ?: arrayListOf()

        // The adapter receives both lists and calls itemClickAction for a tapped package.
        recyclerView.adapter = SenderResultAdapter(list, issueModelList) { item -> itemClickAction(item) }

        //显示发放结果
        if (issueModelList.isNotEmpty()) {
            binding.topView.tvTitle.text = getString(R.string.sender_issue)
            binding.topView.tvTitle.setTextColor(resources.getColor(R.color.red_mmc))
            binding.topView.tvInfo.setText(R.string.sender_result_issue)
            binding.topView.ivOk.setImageResource(R.mipmap.icon_failed)
        }
    }

    override fun initListeners() {
        binding.tbNav.setLeftClickListener(getBackAction())

        binding.btnSend.setOnClickListener {
            popToBack()
        }
    }

    /**
     * Only delegates to the base class.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun itemClickAction(pkg: PackageModel) {
        // Example: tags with MACs m1 and m2 and one order N1 give the tag heading, m1, m2, the
        // order heading, then N1, each on its own line; empty lists leave just the headings.
        var content = getString(R.string.mmc_tag) + "\n" + pkg.tagList.joinToString("\n") { it.mac }
        content += "\n" + getString(R.string.order_no) + "\n" + pkg.orderList.joinToString("\n") { it.number }
        // The dialog is not cancelable, so it closes only through the OK button.
        MaterialDialog.Builder(requireContext())
            .title(R.string.package_info)
            .content(content)
            .positiveText(R.string.ok)
            .cancelable(false)
            .show()
    }
}
