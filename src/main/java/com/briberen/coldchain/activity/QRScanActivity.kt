/*
 * Runs a camera barcode scanner and returns the first decoded text to the caller. The library base
 * class drives the camera; this activity supplies the layout, turns on a success beep, builds a
 * multi-format decoder, and on the first result stops analysis and finishes with the text under
 * the key "SCAN_QR_RESULT". The title bar's left button just closes the screen.
 */
package com.briberen.coldchain.activity

import android.os.Bundle
import android.widget.Toast

import androidx.camera.core.CameraSelector
import com.dylanc.longan.finishWithResult
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result
import com.king.camera.scan.AnalyzeResult
import com.king.camera.scan.CameraScan
import com.king.camera.scan.analyze.Analyzer
import com.king.camera.scan.config.CameraConfig
import com.king.zxing.BarcodeCameraScanActivity
import com.king.zxing.DecodeConfig
import com.king.zxing.DecodeFormatManager
import com.king.zxing.analyze.MultiFormatAnalyzer
import com.briberen.coldchain.R
import com.xuexiang.xui.widget.actionbar.TitleBar

class QRScanActivity : BarcodeCameraScanActivity() {

    private var toast: Toast? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_qrscan
    }

    override fun initCameraScan(cameraScan: CameraScan<Result>) {
        // Base setup must run first; the beep flag is then set on the same CameraScan instance.
        super.initCameraScan(cameraScan)
        // 前置摄像头配置（未设置到 cameraScan）
        val config = object : CameraConfig() {
            override fun options(builder: CameraSelector.Builder): CameraSelector {
                return CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_FRONT).build()
            }
        }

        //播放扫码成功的音效
        cameraScan.setPlayBeep(true)
    }

    /**
     * 创建二维码分析器
     */
    override fun createAnalyzer(): Analyzer<Result> {
        val decodeConfig = DecodeConfig()

        val possibleFormats = arrayOf(
            BarcodeFormat.QR_CODE,
            BarcodeFormat.CODABAR,
            BarcodeFormat.CODE_39,
            BarcodeFormat.CODE_93,
            BarcodeFormat.CODE_128,
            BarcodeFormat.EAN_8,
            BarcodeFormat.EAN_13,
            BarcodeFormat.RSS_14,
            BarcodeFormat.UPC_A,
            BarcodeFormat.UPC_E,
            BarcodeFormat.UPC_EAN_EXTENSION
        )
        // The hints restrict decoding to the listed QR and 1D formats, so a code in any other
        // format, such as Data Matrix, is not reported.
        decodeConfig.hints = DecodeFormatManager.createDecodeHints(*possibleFormats)
        return MultiFormatAnalyzer(decodeConfig)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //TitleBar
        val titleBar = findViewById<TitleBar>(R.id.tb_nav)
        titleBar.setLeftClickListener {
            finish()
        }
    }

    override fun onScanResultCallback(result: AnalyzeResult<Result>) {
        // Analysis is switched off first so later frames cannot deliver a second result while the
        // activity is finishing.
        cameraScan.setAnalyzeImage(false);

        finishWithResult(
            "SCAN_QR_RESULT" to result.result.text,
        )
    }

    /**
     * Reuses one Toast and replaces its text, so rapid calls update the shown message instead of
     * stacking new toasts.
     */
    private fun showToast(text: String) {
        if (toast == null) {
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT)
        } else {
            toast?.setText(text)
        }
        toast?.show()
    }

}
