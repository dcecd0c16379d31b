/*
 * Edits one waybill number and returns it to the opening page as a fragment result. An empty
 * number in the OrderModel passed under ORDER_INFO_RESULT means add mode, and any other number
 * locks the field and offers delete. The editor listener and saveAction both write into the same
 * lazily built orderModel, which is sent back with code 1001 on save or 1003 on delete.
 */
package com.briberen.coldchain.fragment

import android.content.Intent
import android.os.Build
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import com.briberen.coldchain.R
import com.briberen.coldchain.databinding.FragmentAddOrderInfoBinding
import com.briberen.coldchain.model.OrderModel
import com.briberen.coldchain.utils.MCUtils
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.widget.actionbar.TitleBar

@Page(name = "添加运单页")
class SenderAddOrderFragment : BaseFragment() {

    private val logTag: String = "SenderAddOrderFragment"
    private lateinit var binding: FragmentAddOrderInfoBinding
    /**
     * Falls back to an OrderModel with an empty number when the arguments or the parcelable are
     * missing; API 33 and later need the class-typed overload.
     */
    private val orderModel by lazy {
        arguments?.let {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("ORDER_INFO_RESULT", OrderModel::class.java)
            } else {
                it.getParcelable("ORDER_INFO_RESULT") as? OrderModel
            }
        } ?: OrderModel("")
    }

    /**
     * Numbers already in use, for the duplicate check in saveAction; it is empty when not passed,
     * so any non-blank number passes.
     */
    private val cacheList by lazy {
        arguments?.getStringArray("ADD_ORDER_CACHE_LIST") ?: arrayOf()
    }

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        binding = FragmentAddOrderInfoBinding.inflate(inflater, container, attachToRoot)
        return binding.root
    }

    override fun initViews() {
        // For an existing order the save button is hidden and the field disabled, so back and
        // delete are the only ways out.
        if (orderModel.number.isNotEmpty()) {
            val action = getString(R.string.delete)
            binding.tbNav.setTitle(R.string.order)
            binding.tbNav.addAction(object : TitleBar.TextAction(action) {
                override fun performAction(view: View) {
                    delAction()
                }
            })
            binding.btnSave.visibility = View.GONE
            binding.etOrder.setText(orderModel.number)
            binding.etOrder.isEnabled = false
        }
    }

    override fun initListeners() {
        binding.tbNav.setLeftClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setLeftClickListener
            }
            popToBack()
        }

        binding.btnSave.setOnClickListener {
            if (MCUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            saveAction()
        }

        binding.etOrder.setOnEditorActionListener { v, actionId, event ->
            val handled = actionId == EditorInfo.IME_ACTION_DONE || ((event != null) && (event.action == KeyEvent.ACTION_DOWN && event.keyCode == KeyEvent.KEYCODE_ENTER))
            if (handled) {
                val onum = v?.text?.toString() ?: ""
                // A blank entry keeps focus and leaves the model unchanged.
                if (onum.isNotEmpty()) {
                    v.clearFocus()
                    orderModel.number = onum
                }
            }
            return@setOnEditorActionListener handled
        }
    }

    fun delAction() {
        val intent = Intent()
        intent.putExtra("ORDER_INFO_DELETE", orderModel)
        setFragmentResult(1003, intent)
        popToBack()
    }

    private fun saveAction() {
        // With focus, this only runs the editor listener, which stores a non-blank number and
        // clears focus; the checks below run on a later tap once focus is gone.
        if (binding.etOrder.hasFocus()) {
            binding.etOrder.onEditorAction(EditorInfo.IME_ACTION_DONE)
        } else {
            orderModel.number = binding.etOrder.text?.toString() ?: ""
            if (orderModel.number.isEmpty()) {
                val title = getString(R.string.tip)
                createTipDialog(title, "点位信息不能为空")
            } else {
                // Example: with a cache of A1 and B2, entering B2 shows the repeat warning and
                // returns no result.
                if (cacheList.contains(orderModel.number)) {
                    val title = getString(R.string.tip)
                    val content = getString(R.string.order_repeat_check)
                    createTipDialog(title, content)
                } else {
                    val intent = Intent()
                    intent.putExtra("ORDER_INFO_RESULT", orderModel)
                    setFragmentResult(1001, intent)
                    popToBack()
                }
            }
        }
    }
}
