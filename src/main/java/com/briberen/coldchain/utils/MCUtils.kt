package com.briberen.coldchain.utils

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import androidx.activity.result.IntentSenderRequest

/**
 * Small helpers the pages share: delayed runs on the main thread, the double-tap guard, reading a
 * tag id out of typed or scanned text, and the built-in scanner of SUNMI devices.
 */
object MCUtils {
    /** Taps closer together than this count as one. */
    private const val FAST_CLICK_WINDOW = 500L
    private var lastClickTime = 0L

    /** A tag id: 12 hex digits, the tag's MAC without separators. */
    private val mcIdRegex = Regex("[0-9A-Fa-f]{12}")
    private val macRegex = Regex("[0-9A-Fa-f]{2}([:-][0-9A-Fa-f]{2}){5}")
    private val idInTextRegex = Regex("(?<![0-9A-Za-z])[0-9A-Fa-f]{12}(?![0-9A-Za-z])")

    // The SUNMI scanner app and the extra its result list comes back in.
    private const val SUNMI_SCAN_ACTION = "com.summi.scan"
    private const val SUNMI_SCAN_PACKAGE = "com.sunmi.sunmiqrcodescanner"
    private const val SUNMI_RESULT_DATA = "data"
    private const val SUNMI_RESULT_VALUE = "VALUE"

    /** Runs block on the main thread after delay milliseconds. */
    fun delayTimeRun(delay: Long, block: () -> Unit) {
        Handler(Looper.getMainLooper()).postDelayed({ block() }, delay)
    }

    /** True when this tap follows the last accepted one within the window. */
    @Synchronized
    fun isFastDoubleClick(): Boolean {
        val time = SystemClock.elapsedRealtime()
        val delta = time - lastClickTime
        if (lastClickTime != 0L && delta in 1 until FAST_CLICK_WINDOW) {
            return true
        }
        lastClickTime = time
        return false
    }

    /**
     * The tag id in text, upper case, or null. The text may be the id itself, the MAC with ':' or
     * '-' between its bytes, or a scanned code that holds the id as one word (a link, say).
     */
    fun getMcId(text: String?): String? {
        val value = text?.trim() ?: return null
        if (mcIdRegex.matches(value)) return value.uppercase()
        if (macRegex.matches(value)) return value.replace(":", "").replace("-", "").uppercase()
        return idInTextRegex.findAll(value).lastOrNull()?.value?.uppercase()
    }

    /** The intent that opens the SUNMI scanner. */
    fun sunmiScan(): Intent {
        return Intent(SUNMI_SCAN_ACTION).apply {
            setPackage(SUNMI_SCAN_PACKAGE)
            putExtra("PLAY_SOUND", true)
            putExtra("IS_SHOW_SETTING", false)
            putExtra("IS_SHOW_ALBUM", false)
        }
    }

    /** The scanner intent as a request for an intent-sender launcher. */
    fun sunmiScanRequest(context: Context, intent: Intent): IntentSenderRequest {
        val pendingIntent = PendingIntent.getActivity(
            context, 0, intent,
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        return IntentSenderRequest.Builder(pendingIntent.intentSender).build()
    }

    /** The first code the SUNMI scanner returned, or null. */
    fun sunmiScanResult(data: Intent?): String? {
        @Suppress("DEPRECATION", "UNCHECKED_CAST")
        val list = data?.extras?.getSerializable(SUNMI_RESULT_DATA) as? List<Map<String, String>>
        return list?.firstOrNull()?.get(SUNMI_RESULT_VALUE)
    }
}
