package com.briberen.coldchain.fragment

import android.content.Intent
import android.content.pm.PackageManager
import android.view.KeyEvent
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import com.briberen.coldchain.R
import com.briberen.coldchain.activity.BaseActivity
import com.briberen.coldchain.database.DBUtil
import com.briberen.coldchain.model.MCAppConfig
import com.briberen.coldchain.utils.MCLog
import com.briberen.coldchain.utils.PermissionTools
import com.github.gzuliyujiang.wheelpicker.DatimePicker
import com.github.gzuliyujiang.wheelpicker.entity.DatimeEntity
import com.xuexiang.xpage.base.XPageFragment
import com.xuexiang.xui.widget.dialog.materialdialog.MaterialDialog
import com.xuexiang.xutil.common.ClickUtils
import java.util.Date

/**
 * Base of the app's pages: an XPageFragment with the dialogs the pages share (tip, alert, network
 * loading, Bluetooth loading, date-time picker), the check of a backend reply, exit and log out.
 * A page that is a ClickUtils.OnClick2ExitListener exits on two back presses within 2 s.
 */
abstract class BaseFragment : XPageFragment() {

    val dbUtil: DBUtil
        get() = DBUtil.getInstance()

    /** A message with an OK button; callback runs on OK. */
    fun createTipDialog(
        title: String? = null,
        content: String? = null,
        callback: MaterialDialog.SingleButtonCallback? = null
    ): MaterialDialog {
        val builder = MaterialDialog.Builder(requireContext())
            .title(title ?: getString(R.string.tip))
            .content(content)
            .positiveText(R.string.ok)
        callback?.let { builder.onPositive(it) }
        return builder.show()
    }

    /** A question with a confirm button (confirmStr, or OK) and cancel; onOkClick runs on confirm. */
    fun createAlertDialog(
        title: String? = null,
        msg: String? = null,
        confirmStr: String? = null,
        onOkClick: MaterialDialog.SingleButtonCallback? = null
    ): MaterialDialog {
        val builder = MaterialDialog.Builder(requireContext())
            .title(title ?: getString(R.string.tip))
            .content(msg)
            .positiveText(confirmStr ?: getString(R.string.ok))
            .negativeText(R.string.cancel)
        onOkClick?.let { builder.onPositive(it) }
        return builder.show()
    }

    /** The activity's network loading dialog; callback runs on its cancel button. */
    fun createNetDialog(callback: MaterialDialog.SingleButtonCallback): MaterialDialog =
        (requireActivity() as BaseActivity).createNetDialog(callback)

    /** A shown, not cancelable dialog with a spinner, for a Bluetooth operation under way. */
    fun createLoadingDialog(title: String, content: String): MaterialDialog =
        MaterialDialog.Builder(requireContext())
            .title(title)
            .content(content)
            .progress(true, 0)
            .cancelable(false)
            .show()

    /**
     * A date-time picker limited to start..end, showing defaultDate (or start) first; onPicked gets
     * the chosen year, month (1-12), day, hour, minute and second.
     */
    fun createDateTimePicker(
        @StringRes titleRes: Int,
        start: Date,
        end: Date,
        defaultDate: Date? = null,
        onPicked: (year: Int, month: Int, day: Int, hour: Int, minute: Int, second: Int) -> Unit
    ): DatimePicker {
        val picker = DatimePicker(requireActivity())
        picker.setTitle(titleRes)
        picker.wheelLayout.setRange(DatimeEntity.target(start), DatimeEntity.target(end))
        picker.wheelLayout.setDefaultValue(DatimeEntity.target(defaultDate ?: start))
        picker.setOnDatimePickedListener { year, month, day, hour, minute, second ->
            onPicked(year, month, day, hour, minute, second)
        }
        return picker
    }

    /** True when the backend accepted the request (code 0). */
    fun checkResponse(code: Int, message: String?): Boolean {
        if (code != 0) MCLog.e(javaClass.simpleName, "请求失败: $code $message")
        return code == 0
    }

    /** Closes every screen of the app. */
    fun exitApp() {
        requireActivity().finishAffinity()
    }

    /** Forgets the stored user and starts the app again from its launcher, which shows the login page. */
    fun logout() {
        dbUtil.deleteUser()
        MCAppConfig.clear()
        val activity = requireActivity()
        activity.packageManager.getLaunchIntentForPackage(activity.packageName)?.let {
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            startActivity(it)
        }
        activity.finishAffinity()
    }

    /** Asks again for the permissions the Bluetooth and camera jobs need that are still denied. */
    @Suppress("DEPRECATION")
    fun requestDeniedPermissions() {
        val denied = PermissionTools.permissions().filter {
            ContextCompat.checkSelfPermission(requireContext(), it) != PackageManager.PERMISSION_GRANTED
        }
        if (denied.isNotEmpty()) requestPermissions(denied.toTypedArray(), REQUEST_DENIED_PERMISSIONS)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && this is ClickUtils.OnClick2ExitListener) {
            ClickUtils.exitBy2Click(2000, this)
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    companion object {
        private const val REQUEST_DENIED_PERMISSIONS = 1101
    }
}
