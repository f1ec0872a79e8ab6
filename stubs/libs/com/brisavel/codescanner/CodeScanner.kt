// Stand-in for the code-scanner library renamed into the app (no camera here): a run or test hands it decoded codes through CodeScanner.deliver.
package com.brisavel.codescanner

import android.content.Context
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

fun interface DecodeCallback {
    fun onDecoded(result: Result)
}

class CodeScanner(context: Context, scannerView: CodeScannerView) {
    var camera = CAMERA_BACK
    var formats: List<BarcodeFormat> = ALL_FORMATS
    var isPreviewActive = false
        private set
    private var decodeCallback: DecodeCallback? = null

    fun setDecodeCallback(callback: DecodeCallback?) {
        decodeCallback = callback
    }

    fun startPreview() {
        isPreviewActive = true
        active = this
    }

    fun releaseResources() {
        isPreviewActive = false
        if (active === this) active = null
    }

    private fun decode(result: Result): Boolean {
        if (!isPreviewActive || result.barcodeFormat !in formats) return false
        // One code a preview: scanning stops until startPreview is called again.
        isPreviewActive = false
        // The callback runs on the thread that called deliver, while the library's CodeScanner
        // calls it from its decoding thread, so UI work there has to be moved to the main thread.
        decodeCallback?.onDecoded(result)
        return true
    }

    companion object {
        const val CAMERA_BACK = -1

        @JvmField
        val ALL_FORMATS: List<BarcodeFormat> = BarcodeFormat.values().toList()

        private var active: CodeScanner? = null

        /** The camera's part: decodes [text] for the scanner whose preview runs; false when none runs. */
        @JvmStatic
        @JvmOverloads
        fun deliver(text: String, format: BarcodeFormat = BarcodeFormat.EAN_13): Boolean =
            active?.decode(Result(text, null, null, format)) ?: false
    }
}
