/*
 * Scans barcodes with the camera, looks each decoded code up through the view model, and opens the
 * product details screen when a product comes back. Decoded text goes from the scanner callback
 * onto the UI thread into getProductByBarCode. The view model posts status codes to textProgress
 * and the product to productDetails, and observeModel turns these into status text, frame colour
 * and navigation. On status 4 the camera is released and a dialog opens; that dialog's fragment
 * result restarts the preview. Camera permission is checked on every resume, and a grant re-enters
 * startScan.
 */
package com.brisavel.sabotage.ui.catalog.barcode

import android.Manifest
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.setFragmentResultListener
import androidx.navigation.fragment.findNavController
import com.brisavel.codescanner.CodeScanner
import com.brisavel.codescanner.DecodeCallback
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.model.DeepLinkParams
import com.brisavel.sabotage.ui.base.BaseFragment
import com.brisavel.sabotage.utils.extension.dpToPx
import com.brisavel.sabotage.utils.extension.getScreenRectPx
import com.brisavel.sabotage.utils.extension.hideKeyboard
import com.brisavel.sabotage.utils.getColorFromAttr
import kotlinx.android.synthetic.main.fragment_barcode.*
import org.koin.androidx.viewmodel.ext.android.viewModel
import pub.devrel.easypermissions.EasyPermissions
import kotlin.math.roundToInt

class BarCodeFragment : BaseFragment(), EasyPermissions.PermissionCallbacks {

    private val model by viewModel<BarCodeViewModel>()
    /**
     * Built in onViewCreated, which runs before onResume and onPause touch it.
     */
    private lateinit var codeScanner: CodeScanner

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.hideKeyboard()

        // Only a bundle whose value under the key equals the key string itself restarts scanning.
        // It also resets the white frame and status 1, as startScan does.
        setFragmentResultListener("REQUEST_KEY_DIALOG_BARCODE") { _, bundle ->
            if (bundle.getString("KEY_DIALOG_BARCODE") == "KEY_DIALOG_BARCODE") {
                scannerView.setFrameColor(resources.getColor(android.R.color.white))
                codeScanner.startPreview()
                model.textProgress.postValue(1)
            }
        }

        val formats = CodeScanner.ALL_FORMATS

        codeScanner = CodeScanner(activity?.applicationContext!!, scannerView)
        // -1 selects the back camera
        codeScanner.camera = -1
        codeScanner.formats = CodeScanner.ALL_FORMATS
        // The result is moved onto the UI thread before the lookup starts; if the fragment has no
        // activity at that moment, the code is dropped.
        codeScanner.setDecodeCallback(DecodeCallback { result ->
            activity?.runOnUiThread {
                model.getProductByBarCode(result.text)
            }
        })
        // Tapping the scanner view starts the preview again.
        scannerView.setOnClickListener {
            codeScanner.startPreview()
        }

        buttonBack.setOnClickListener { findNavController().popBackStack() }

        calculateTextStatusBottomMargin()

        observeModel()
    }

    /**
     * Places the status text 20dp below the scan frame, taking the frame to be centred vertically
     * on the screen. Example: 1080x1920 px, frameSize 0.75, aspect 1:1. The canvas ratio is not
     * above 1, so the frame is 1080*0.75/1 = 810 px. At density 3 the top margin is (1920-810)/2 +
     * 810 + 60 = 1425 px.
     */
    private fun calculateTextStatusBottomMargin() {
        val width = getScreenRectPx().width()
        val height = getScreenRectPx().height()
        val previewHeight = scannerView.frameAspectRatioHeight
        val previewWidth = scannerView.frameAspectRatioWidth
        val frameSize = scannerView.frameSize
        val canvasRatio = width / height
        val imageRatio = previewWidth / previewHeight
        val frameSizePx = if (canvasRatio <= imageRatio) {
            ((width * frameSize).roundToInt() / imageRatio).roundToInt()
        } else {
            (height * frameSize).roundToInt()
        }

        val textTextMarginTop = dpToPx(20.0f, activity?.applicationContext!!)
        val bottomMargin =
            ((height - frameSizePx) / 2) + frameSizePx + textTextMarginTop
        // Only MarginLayoutParams can carry margins; with any other type the text keeps its layout
        // position.
        if (tvScannerStatus.layoutParams is ViewGroup.MarginLayoutParams) {
            val p = tvScannerStatus.layoutParams as ViewGroup.MarginLayoutParams
            // The computed value goes into the top margin, and the other three margins are kept.
            p.setMargins(p.leftMargin, bottomMargin.toInt(), p.rightMargin, p.bottomMargin)
            tvScannerStatus.requestLayout()
        }
    }

    private fun observeModel() {
        model.productDetails.observe(viewLifecycleOwner) {
            scannerView.setFrameColor(getColorFromAttr(scannerView.context, R.attr.colorPrimary))
            // The primary frame colour shows for 1200 ms before the details screen opens.
            Handler(Looper.getMainLooper()).postDelayed({
                navigateToProductDetails(it)
            }, 1200)
        }

        // 1: scanning, 2: querying the server, 3: product found, 4: lookup failed
        model.textProgress.observe(viewLifecycleOwner) {
            when (it) {
                1 -> {
                    scannerView.setVisibleViewFinderView(View.VISIBLE)
                    tvScannerStatus.visibility = View.VISIBLE
                    tvScannerStatus.text = resources.getString(R.string.text_scan_run)
                }
                2 -> {
                    scannerView.setVisibleViewFinderView(View.VISIBLE)
                    tvScannerStatus.visibility = View.VISIBLE
                    tvScannerStatus.text = resources.getString(R.string.text_scan_run_server)
                }
                3 -> {
                    scannerView.setVisibleViewFinderView(View.VISIBLE)
                    tvScannerStatus.visibility = View.VISIBLE
                    tvScannerStatus.text = resources.getString(R.string.text_scan_finish)
                }
                // The camera is released before the dialog opens. The dialog's fragment result
                // later restarts the preview.
                4 -> {
                    codeScanner.releaseResources()
                    tvScannerStatus.visibility = View.GONE
                    scannerView.setVisibleViewFinderView(View.GONE)
                    findNavController().navigate(R.id.barcodeDialog)
                }
            }
        }
    }

    private fun navigateToProductDetails(productDetails: ProductDetailsResponse) {
        // The product travels as a navigation argument, and the deep link parameter is null.
        val action = BarCodeFragmentDirections.actionBarcodeFragmentToProductDetailsFragment(
            DeepLinkParams(null)
        ).apply {
            setProductDetails(productDetails)
        }
        findNavController().navigate(action)
    }

    override fun getLayout(): Int = R.layout.fragment_barcode

    override fun onResume() {
        super.onResume()
        // Runs on every return to the foreground, so permission is checked again each time.
        startScan()
    }

    override fun onPause() {
        // Frees the camera whenever the fragment leaves the foreground.
        codeScanner.releaseResources()
        super.onPause()
    }

    private fun startScan() {
        if (hasCameraPermission()) {
            // Guards against restarting a preview that is already running.
            if (!codeScanner.isPreviewActive) codeScanner.startPreview()
            scannerView.setFrameColor(resources.getColor(android.R.color.white))
            model.textProgress.postValue(1)
        } else {
            // Request code 101. The answer reaches onPermissionsGranted or onPermissionsDenied via
            // onRequestPermissionsResult.
            EasyPermissions.requestPermissions(
                this, getString(R.string.message_permission),
                101, Manifest.permission.CAMERA
            )
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Without this forwarding, EasyPermissions would never call the granted or denied
        // callbacks.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this)
    }

    private fun hasCameraPermission() =
        EasyPermissions.hasPermissions(activity?.applicationContext!!, Manifest.permission.CAMERA)

    override fun onPermissionsGranted(requestCode: Int, perms: MutableList<String>) {
        // Permission now exists, so startScan takes the preview branch.
        startScan()
    }

    override fun onPermissionsDenied(requestCode: Int, perms: MutableList<String>) {
        // Scanning stays off until the next resume asks again.
        showToast(R.string.message_permission)
    }
}
