/*
 * Shows a supplier's logo, title and description in a bottom sheet that opens nearly full screen.
 * newInstance packs the three strings into arguments, onCreate copies them into fields, and
 * onViewCreated binds them to the inflated layout. onCreateDialog adds a show listener that clears
 * the sheet's container background, and onStart stretches the sheet and sets its peek height.
 */
package com.brisavel.sabotage.ui.catalog.details.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.brisavel.sabotage.R
import com.brisavel.sabotage.utils.extension.dpToPx
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class SupplierDescriptionFragment : BottomSheetDialogFragment() {

    /**
     * These fields stay empty strings when the fragment has no arguments or a key is missing.
     */
    private var title = ""
    private var description = ""
    private var image = ""

    companion object {
        private const val KEY_TITLE = "KEY_TITLE"
        private const val KEY_DESCRIPTION = "KEY_DESCRIPTION"
        private const val KEY_IMAGE = "KEY_IMAGE"
        /**
         * Build the fragment through this method so the values travel in arguments, which are
         * restored when the system recreates the fragment.
         */
        fun newInstance(title: String, description: String, image: String) =
            SupplierDescriptionFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TITLE, title)
                    putString(KEY_DESCRIPTION, description)
                    putString(KEY_IMAGE, image)
                }
            }

        // Makes the bottom sheet container transparent so the layout's own background shows
        private fun onShow(di: DialogInterface) {
            // The unchecked cast relies on BottomSheetDialogFragment creating a BottomSheetDialog.
            val dialog = di as BottomSheetDialog
            val bottomSheetInternal =
                dialog.findViewById<View>(R.id.design_bottom_sheet) as FrameLayout
            bottomSheetInternal.setBackgroundResource(android.R.color.transparent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            title = it.getString(KEY_TITLE, "")
            description = it.getString(KEY_DESCRIPTION, "")
            image = it.getString(KEY_IMAGE, "")
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            // The listener runs on each show, after the sheet view exists.
            setOnShowListener(::onShow)
        }
    }

    override fun onStart() {
        super.onStart()

        dialog?.findViewById<View>(R.id.design_bottom_sheet)
            ?.apply {
                this.layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                with(BottomSheetBehavior.from(this)) {
                    // The offset is truncated to whole pixels before the subtraction. For a 2000
                    // px screen and a 96.5 px offset, the peek height is 2000 - 96 = 1904.
                    this.peekHeight =
                        resources.displayMetrics.heightPixels - resources.getDimension(R.dimen.bottomsheet_offset)
                            .toInt()
                }
                // Here `view` is the fragment's view, since View has no such property. Requesting
                // a layout makes the new height take effect.
                view?.requestLayout()
            }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_supplier_info, container)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The image fits inside the logo view with a cross-fade. A failed load shows
        // img_placeholder, and both the source and the resized images are cached on disk.
        Glide.with(this)
            .load(image)
            .transition(DrawableTransitionOptions.withCrossFade())
            .centerInside()
            .error(R.drawable.img_placeholder)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .into(requireView().findViewById<ImageView>(com.brisavel.R.id.ivLogo))

        requireView().findViewById<TextView>(com.brisavel.R.id.tvTitle).text = title
        requireView().findViewById<TextView>(com.brisavel.R.id.tvDescription).text = description
    }
}
