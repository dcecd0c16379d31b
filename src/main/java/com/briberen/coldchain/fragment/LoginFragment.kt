/*
 * Serves two flows. Sign-in checks both fields and posts them under the id "LOGIN", which lets the
 * progress dialog cancel the call. On success it saves the user on an IO thread, initialises
 * MCAppConfig, opens the mode selector in a new activity and finishes this one. The trial flow
 * opens a dialog whose field can be filled by a scan. The scan launcher is chosen by manufacturer
 * in initListeners and writes into tryMacView, so a result only lands while that dialog is open.
 */
package com.briberen.coldchain.fragment

import android.app.Activity
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.appcompat.app.AlertDialog
import com.drake.net.Net
import com.drake.net.Post
import com.drake.net.utils.scopeDialog
import com.drake.net.utils.withIO
import com.dylanc.longan.activityresult.registerForStartActivityResult
import com.dylanc.longan.activityresult.registerForStartIntentSenderResult
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.QRScanActivity
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.database.User
import com.briberen.coldchain.model.LoginModel
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.model.ResponseBodyModel
import com.briberen.coldchain.utils.MCUtils
import com.briberen.coldchain.utils.PageUtil
import com.xuexiang.xpage.annotation.Page
import com.xuexiang.xui.widget.actionbar.TitleBar

/**
 * Sign-in page: the account and password go to account/login/; the user of a good reply is stored
 * on the phone and set in MCAppConfig, and the mode selector opens in a new activity. The try
 * button asks for a tag id, typed or scanned, and opens the trial page with it as "mac".
 */
@Page(name = "登录页")
class LoginFragment : BaseFragment() {

    private lateinit var rootView: View
    private lateinit var etAccount: EditText
    private lateinit var etPassword: EditText
    /**
     * Non-null only from showTryDialog until that dialog is dismissed; a scan result arriving
     * outside that window is dropped.
     */
    private var tryMacView: EditText? = null
    /**
     * Only one of the two launchers gets registered, depending on Build.MANUFACTURER; the other
     * stays null, so its ?.launch call does nothing.
     */
    private var startIntentSenderLauncher: ActivityResultLauncher<IntentSenderRequest>? = null
    private var startActivityLauncher: ActivityResultLauncher<Intent>? = null

    override fun onCreateContentView(inflater: LayoutInflater, container: ViewGroup?, attachToRoot: Boolean): View {
        rootView = inflater.inflate(R.layout.fragment_login, container, attachToRoot)
        return rootView
    }

    override fun initViews() {
        etAccount = rootView.findViewById(R.id.et_account)
        etPassword = rootView.findViewById(R.id.et_password)
        rootView.findViewById<TitleBar>(R.id.tb_nav).disableLeftView()
    }

    override fun initListeners() {
        rootView.findViewById<Button>(R.id.btn_login).setOnClickListener {
            // A second tap in quick succession is ignored, so it cannot start a second request.
            if (MCUtils.isFastDoubleClick()) return@setOnClickListener
            loginAction()
        }
        rootView.findViewById<Button>(R.id.btn_try).setOnClickListener {
            if (MCUtils.isFastDoubleClick()) return@setOnClickListener
            showTryDialog()
        }
        // The scanned text lands in the try dialog's field, as the other pages do with theirs.
        if (Build.MANUFACTURER == "SUNMI") {
            // On SUNMI devices the scan goes through an IntentSender request built by MCUtils; a
            // null from sunmiScanResult leaves the field untouched.
            startIntentSenderLauncher = registerForStartIntentSenderResult { result ->
                MCUtils.sunmiScanResult(result.data)?.let { tryMacView?.setText(it) }
            }
        } else {
            startActivityLauncher = registerForStartActivityResult { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    // On other devices QRScanActivity is used, and only RESULT_OK with a
                    // "SCAN_QR_RESULT" string fills the field.
                    result.data?.extras?.getString("SCAN_QR_RESULT")?.let { tryMacView?.setText(it) }
                }
            }
        }
    }

    private fun loginAction() {
        // The account is trimmed but the password is not, so its spaces are sent as typed.
        val account = etAccount.text.toString().trim()
        val password = etPassword.text.toString()
        if (account.isEmpty()) {
            createTipDialog(content = getString(R.string.login_et_account))
            return
        }
        if (password.isEmpty()) {
            createTipDialog(content = getString(R.string.login_et_password))
            return
        }
        // Cancelling the dialog cancels the request by the id set with setId below.
        val dialog = createNetDialog { _, _ ->
            Net.cancelId("LOGIN")
        }
        scopeDialog(dialog) {
            val result = Post<ResponseBodyModel<LoginModel>>("account/login/") {
                setId("LOGIN")
                json("account" to account, "password" to password)
            }.await()
            val data = result.data
            // A reply counts as failed if the code is non-zero or data is null, so code 0 with no
            // data still shows the message and stops.
            if (result.code != 0 || data == null) {
                createTipDialog(content = result.message)
                return@scopeDialog
            }
            val user = User(data.id, data.name, data.company, data.mode, data.right)
            // The user is saved before MCAppConfig.init and the page switch, so the stored user
            // and the in-memory config agree when the mode selector opens.
            withIO { DBUtil.getInstance().saveUser(user) }
            MCAppConfig.init(user)
            // Opened in a new activity, and this one is finished right after, so going back from
            // the mode selector does not return to sign-in.
            PageUtil.open(this@LoginFragment, ModeSelectorFragment::class.java, newActivity = true)
            activity?.finish()
        }
    }

    private fun showTryDialog() {
        val view = layoutInflater.inflate(R.layout.layout_try_alert, null)
        val etMac = view.findViewById<EditText>(R.id.et_mac)
        // Kept so the launcher callbacks registered in initListeners can reach this dialog's
        // field.
        tryMacView = etMac
        view.findViewById<View>(R.id.iv_scan).setOnClickListener {
            if (Build.MANUFACTURER == "SUNMI") {
                startIntentSenderLauncher?.launch(MCUtils.sunmiScanRequest(requireContext(), MCUtils.sunmiScan()))
            } else {
                startActivityLauncher?.launch(Intent(requireContext(), QRScanActivity::class.java))
            }
        }
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.login_try)
            .setView(view)
            .setPositiveButton(R.string.try_query) { _, _ -> openTryMode(etMac.text.toString()) }
            .setNegativeButton(R.string.cancel, null)
            .setOnDismissListener { tryMacView = null }
            .show()
    }

    private fun openTryMode(text: String) {
        // getMcId returns null for text it does not accept; the page then shows the tag-id hint as
        // a tip and opens nothing.
        val mac = MCUtils.getMcId(text)
        if (mac == null) {
            createTipDialog(content = getString(R.string.mmc_tag_id_placeholder))
            return
        }
        val bundle = Bundle()
        bundle.putString("mac", mac)
        // The parsed id is passed as "mac"; 0 goes to PageUtil.create as given.
        PageUtil.create(TryModeFragment::class.java, 0).putAll(bundle).open(this)
    }
}
