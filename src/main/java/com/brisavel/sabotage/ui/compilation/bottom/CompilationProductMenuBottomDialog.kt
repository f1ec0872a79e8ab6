/*
 * Shows one product's details in a full-height bottom sheet, with a menu of actions: add to cart,
 * toggle favourite, add to a compilation and share. onCreateDialog adds a show listener that
 * stretches and expands the sheet. onCreateView inflates the layout, and onViewCreated fills every
 * view from the single product and wires up the menu rows. Each action reaches the parent fragment
 * only if it implements CompilationProductMenuListener, then dismisses the sheet. The cart row is
 * removed when the product is not buyable.
 */
package com.brisavel.sabotage.ui.compilation.bottom

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.utils.extension.gone
import com.brisavel.sabotage.utils.extension.invisible
import com.brisavel.sabotage.utils.extension.setVisibility
import com.brisavel.sabotage.utils.loadImageWithRetry
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The product is held for the fragment's lifetime; onViewCreated reads all displayed values from
 * it and passes it, or its id or article, to the callbacks.
 */
class CompilationProductMenuBottomDialog(

    val product: ProductsResponseItem,
) : BottomSheetDialogFragment() {
    /**
     * Contract the parent fragment must implement to receive menu actions; the favourite callback
     * is used for both adding and removing.
     */
    interface CompilationProductMenuListener {
        fun onAddToCartSelected(product: ProductsResponseItem)
        fun onAddRemoveToFavouriteSelected(product: ProductsResponseItem)
        fun onAddToCompilationSelected(productId: String)
        fun onShareSelected(article: String)
    }

    companion object {
        /**
         * Calls the constructor directly; nothing is stored in the fragment's arguments bundle.
         */
        fun newInstance(product: ProductsResponseItem) =
            CompilationProductMenuBottomDialog(product)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The sheet container is looked up at show time, once the dialog is being displayed,
        // rather than while the dialog object is still being built.
        dialog.setOnShowListener { di: DialogInterface ->
            val bottomSheetDialog = di as BottomSheetDialog
            setupFullHeight(bottomSheetDialog)
            val view =
                bottomSheetDialog.findViewById<FrameLayout>(com.brisavel.sabotage.R.id.design_bottom_sheet) as FrameLayout

            // Clears the container's default background so only the inflated layout draws one.
            view.setBackgroundResource(android.R.color.transparent)
        }
        return dialog
    }

    /**
     * Sets the sheet's height to the full window height and forces the expanded state, so it opens
     * fully instead of at a partial peek height.
     */
    private fun setupFullHeight(bottomSheetDialog: BottomSheetDialog) {
        val bottomSheet =
            bottomSheetDialog.findViewById<FrameLayout>(com.brisavel.sabotage.R.id.design_bottom_sheet) as FrameLayout
        val bottomSheetBehavior = BottomSheetBehavior.from<FrameLayout>(bottomSheet)
        val layoutParams = bottomSheet.layoutParams
        layoutParams.height = windowHeight
        bottomSheet.layoutParams = layoutParams
        bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
    }

    /**
     * If context is null, getMetrics is never called and heightPixels keeps DisplayMetrics'
     * default of 0.
     */
    private val windowHeight: Int
        get() {
            val displayMetrics = DisplayMetrics()
            (context as Activity?)?.windowManager?.defaultDisplay?.getMetrics(displayMetrics)
            return displayMetrics.heightPixels
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_fragment_product_menu_bottom, container)
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Buyable when stock plus booked quantity is positive, and then the nullable visible flag
        // overrides it. Example: quantity 0, booking 2 gives true; visible false turns it false;
        // visible null leaves it true. With a total of 0, visible is never consulted.
        var isBuyButtonEnabled = product.quantity + product.bookingQuantity > 0
        if (isBuyButtonEnabled) {
            product.visible?.let { isBuyButtonEnabled = it }
        }

        // The product image is fetched by the product's uuid into the card image view.
        loadImageWithRetry(
            requireActivity().applicationContext,
            product.uuid,
            requireView().findViewById(R.id.ivCartImage)
        )

        // The card's heart icon shows the current favourite state.
        if (product.favorite) {
            requireView().findViewById<ImageView>(R.id.ivFavoriteCart).apply {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_favorite_checked
                    )
                )
            }

        } else {
            requireView().findViewById<ImageView>(R.id.ivFavoriteCart).apply {
                setImageDrawable(
                    ContextCompat.getDrawable(
                        context,
                        R.drawable.ic_favorite_unchecked
                    )
                )
            }
        }

        requireView().findViewById<TextView>(R.id.tvCartName).text = product.name
        // Price is passed to the format resource as a string via toString().
        requireView().findViewById<TextView>(R.id.tvCartPrice).text =
            requireView().findViewById<TextView>(R.id.tvCartPrice).context
                .getString(
                    R.string.item_compilation_price,
                    product.price.toString()
                )


        val brandTextView = requireView().findViewById<TextView>(R.id.tvCartBrand)
        // A missing brand or country entity shows as empty text instead of leaving the layout's
        // default text.
        brandTextView.text = product.brandEntity?.name ?: ""

        val countryTextView = requireView().findViewById<TextView>(R.id.tvCartCountry)
        countryTextView.text = product.countryEntity?.value ?: ""

        requireView().findViewById<TextView>(R.id.tvCartCode).text =
            requireView().findViewById<TextView>(R.id.tvCartCode).context
                .getString(
                    R.string.item_catalog_code,
                    product.article
                )
        val countTextView = requireView().findViewById<TextView>(R.id.tvCartCount)
        // The format without booking is used only when bookingQuantity is exactly 0; otherwise the
        // booked amount is added as a third argument. Quantity is converted with toInt() in both
        // formats.
        if (product.bookingQuantity == 0) {
            countTextView.text =
                countTextView.context
                    .getString(
                        R.string.item_catalog_count,
                        product.quantity.toInt(), product.volume.toString()
                    )

        } else {
            countTextView.text =
                countTextView.context
                    .getString(
                        R.string.item_catalog_count_with_booking,
                        product.quantity.toInt(), product.volume.toString(),
                        product.bookingQuantity
                    )
        }

        // The disabled-state overlay gets the inverse of the buy flag, so it is toggled on for
        // products that cannot be bought.
        requireView().findViewById<View>(R.id.viewDisableState).setVisibility(!isBuyButtonEnabled)

        requireView().findViewById<ImageView>(R.id.image_close).setOnClickListener {
            this.dismiss()
        }
        // The menu header repeats the product name and brand shown on the card above it.
        requireView().findViewById<TextView>(R.id.text_product_name).text = product.name
        requireView().findViewById<TextView>(R.id.text_brand_name).text =
            product.brandEntity?.name ?: ""

        // Label and icon describe the action, not the state: a favourite shows "remove" with the
        // iconMenuDelete attribute, a non-favourite shows "add" with iconMenuAddToFavorite.
        if (product.favorite) {
            requireView().findViewById<TextView>(R.id.text_bottom_menu_favourite).text =
                getString(R.string.text_bottom_menu_remove_from_favourite)
            requireView().findViewById<ImageView>(R.id.image_favourite).setImageDrawable(
                ContextCompat.getDrawable(
                    requireView().findViewById<ImageView>(R.id.image_favourite).context,
                    // resolve the drawable resource from the theme attribute
                    TypedValue().apply {
                        // The theme attribute is resolved into the TypedValue, and its resourceId
                        // is the drawable loaded, so the icon follows the current theme.
                        requireView().findViewById<ImageView>(R.id.image_favourite).context.theme
                            .resolveAttribute(R.attr.iconMenuDelete, this, true)
                    }.resourceId
                )
            )
        } else {
            requireView().findViewById<TextView>(R.id.text_bottom_menu_favourite).text =
                getString(R.string.text_bottom_menu_add_to_favourite)
            requireView().findViewById<ImageView>(R.id.image_favourite).setImageDrawable(
                ContextCompat.getDrawable(
                    requireView().findViewById<ImageView>(R.id.image_favourite).context,
                    TypedValue().apply {
                        requireView().findViewById<ImageView>(R.id.image_favourite).context.theme
                            .resolveAttribute(R.attr.iconMenuAddToFavorite, this, true)
                    }.resourceId
                )
            )
        }

        // Only a buyable product gets a cart click handler. Otherwise the divider is made
        // invisible, keeping its space, and the cart row is gone, taking no space.
        if (isBuyButtonEnabled) {
            requireView().findViewById<ConstraintLayout>(R.id.layout_cart).setOnClickListener {
                // If the parent fragment does not implement the listener, the tap neither calls
                // back nor dismisses the sheet.
                val parent = parentFragment
                if (parent is CompilationProductMenuListener) {
                    parent.onAddToCartSelected(product)
                    this.dismiss()
                }
            }
        } else {
            requireView().findViewById<View>(R.id.divider1).invisible()
            requireView().findViewById<ConstraintLayout>(R.id.layout_cart).gone()
        }

        requireView().findViewById<ConstraintLayout>(R.id.layout_favourite).setOnClickListener {
            val parent = parentFragment
            if (parent is CompilationProductMenuListener) {
                // The product is sent unchanged, so its favorite field still holds the state from
                // before the tap.
                parent.onAddRemoveToFavouriteSelected(product)
                this.dismiss()
            }
        }

        requireView().findViewById<ConstraintLayout>(R.id.layout_compilation)
            .setOnClickListener {
                val parent = parentFragment
                if (parent is CompilationProductMenuListener) {
                    // Only the product id is sent for adding to a compilation.
                    parent.onAddToCompilationSelected(product.id)
                    this.dismiss()
                }
            }

        requireView().findViewById<ConstraintLayout>(R.id.layout_share).setOnClickListener {
            val parent = parentFragment
            if (parent is CompilationProductMenuListener) {
                // Sharing receives the product's article code, the same value shown in the code
                // line on the card.
                parent.onShareSelected(product.article)
                this.dismiss()
            }
        }
    }
}
