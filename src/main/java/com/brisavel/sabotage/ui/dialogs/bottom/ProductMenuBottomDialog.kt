/*
 * Shows a bottom-sheet action menu for one product, taken from the fragment arguments set by
 * newInstance. When the view is created it fills in the name and brand, picks the favourite label
 * and theme icon from the product's favourite flag, and hides the cart row for products that are
 * not visible. Every action row works the same way: if the parent fragment implements
 * ProductMenuListener, the tap is forwarded to the matching callback and the sheet is dismissed.
 * If the parent does not implement it, the tap does nothing and the sheet stays open.
 */
package com.brisavel.sabotage.ui.dialogs.bottom

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.ui.catalog.details.ProductDetailsFragment
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.invisible
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import kotlinx.android.synthetic.main.dialog_fragment_product_menu_bottom.view.*

class ProductMenuBottomDialog : BottomSheetDialogFragment() {

    // Passes the product in arguments, so the system can recreate the dialog with it.
    companion object {
        fun newInstance(productDetails: ProductDetailsResponse) = ProductMenuBottomDialog().apply {
            arguments = Bundle().apply { putParcelable("KEY_PRODUCT_DETAILS", productDetails) }
        }
    }

    // Read from the arguments on first access and kept after that; the non-null assertion throws
    // if the dialog was built without newInstance or without this key.
    val productDetails: ProductDetailsResponse by lazy { requireArguments().getParcelable<ProductDetailsResponse>("KEY_PRODUCT_DETAILS")!! }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.dialog_fragment_product_menu_bottom, container)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().image_close.setOnClickListener {
            dismiss()
        }
        requireView().text_product_name.text = productDetails.name
        requireView().text_brand_name.text = productDetails.brandEntity?.name


        // Opened from the product details screen, the clAction block is removed with gone, so it
        // takes no space in the layout.
        if (parentFragment is ProductDetailsFragment) {
            requireView().clAction.gone()
        }

        // Icon is resolved from a theme attribute so it follows the current theme
        if (productDetails.favorite) {
            requireView().text_bottom_menu_favourite.text = getString(R.string.text_bottom_menu_remove_from_favourite)
            requireView().image_favourite.setImageDrawable(
                    ContextCompat.getDrawable(requireView().image_favourite.context, TypedValue().apply {
                        requireView().image_favourite.context.theme.resolveAttribute(R.attr.iconMenuDelete, this, true)
                    }.resourceId))
        } else {
            requireView().text_bottom_menu_favourite.text = getString(R.string.text_bottom_menu_add_to_favourite)
            requireView().image_favourite.setImageDrawable(
                    ContextCompat.getDrawable(requireView().image_favourite.context, TypedValue().apply {
                        requireView().image_favourite.context.theme.resolveAttribute(R.attr.iconMenuAddToFavorite, this, true)
                    }.resourceId))
        }

        // Writes the default back into the shared product object, so null counts as visible here
        // and in any later read; this also guarantees the assertion on the next line cannot fail.
        if (productDetails.visible == null) productDetails.visible = true

        // For a hidden product the divider keeps its space (invisible) while the cart row is
        // removed entirely and never gets a click listener.
        if (productDetails.visible!!.not()) {
            requireView().divider1.invisible()
            requireView().layout_cart.gone()
        } else {
            requireView().layout_cart.setOnClickListener {
                // The parent is checked when the tap happens, not when the view is created, so the
                // current parent fragment decides whether the action runs.
                if (parentFragment is ProductMenuListener) {
                    (parentFragment as ProductMenuListener).onAddToCartSelected()
                    dismiss()
                }
            }
        }

        requireView().layout_favourite.setOnClickListener {
            if (parentFragment is ProductMenuListener) {
                (parentFragment as ProductMenuListener).onAddRemoveToFavouriteSelected()
                dismiss()
            }
        }

        requireView().layout_compilation.setOnClickListener {
            if (parentFragment is ProductMenuListener) {
                (parentFragment as ProductMenuListener).onAddToCompilationSelected()
                dismiss()
            }
        }

        requireView().layout_share.setOnClickListener {
            if (parentFragment is ProductMenuListener) {
                (parentFragment as ProductMenuListener).onShareSelected()
                dismiss()
            }
        }
    }

    // Callbacks the parent fragment implements to handle menu choices; the dialog calls at most
    // one per tap and dismisses itself right after.
    interface ProductMenuListener {
        fun onAddToCartSelected()
        fun onAddRemoveToFavouriteSelected()
        fun onAddToCompilationSelected()
        fun onShareSelected()
    }
}
