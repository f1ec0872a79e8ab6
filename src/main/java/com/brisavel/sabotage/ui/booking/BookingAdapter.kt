/*
 * Binds a list of booking products into item_booking_product rows and hands every tap on a row
 * back to the caller through the five constructor lambdas. The owner replaces items as a whole,
 * and bind rewrites every text, colour and listener, so a recycled holder keeps nothing from its
 * previous product. Availability is computed once per bind and drives the cart button's listener,
 * label, enabled state and the disabled overlay together.
 */
package com.brisavel.sabotage.ui.booking

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.BookingProductEntity
import com.brisavel.sabotage.utils.loadImageWithRetry
import com.brisavel.sabotage.utils.extension.setVisibility
import kotlinx.android.synthetic.main.item_booking_product.view.*

class BookingAdapter(
    private val addToCart: (String, String, Int, Int, Float) -> Unit,
    private val onItemClick: (BookingProductEntity, ImageView) -> Unit,
    private val onItemLongClick: (BookingProductEntity) -> Unit,
    private val addToFavorite: (BookingProductEntity) -> Unit,
    private val removeFromFavorite: (BookingProductEntity) -> Unit
) : RecyclerView.Adapter<BookingAdapter.CompilationDetailViewHolder>() {

    // Assigning a new list triggers notifyDataSetChanged, so every visible row is rebound. Nothing
    // is diffed, and a change made to a product inside the current list shows nothing until the
    // list is reassigned.
    var items = emptyList<BookingProductEntity>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompilationDetailViewHolder {
        return CompilationDetailViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_booking_product, parent, false)
        )
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CompilationDetailViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class CompilationDetailViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {

        /**
         * Captured once per holder from the freshly inflated layout, before any bind recolours the
         * view. Rows with more than five booked use it to restore the original colours after the
         * holder has shown a red row.
         */
        private val defaultBookingCountColors = itemView.tv_booking_count.textColors

        fun bind(product: BookingProductEntity) {

            itemView.cl_action.setOnClickListener {
                val view = itemView.iv_product_image
                onItemClick(product, view)
            }
            itemView.cl_action.setOnLongClickListener {
                onItemLongClick(product)
                // Returning true consumes the long press, so the click listener does not also
                // fire.
                return@setOnLongClickListener true
            }
            // For example, quantity 10 and bookingQuantity 10 leave 0, so the product counts as
            // out of stock. Only a positive remainder makes it available.
            val isAvailable = product.quantity - product.bookingQuantity > 0

            loadImageWithRetry(itemView.context, product.uuid, itemView.iv_product_image)
            if (product.favorite) {
                itemView.iv_favorite.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.iv_favorite.context,
                        R.drawable.ic_favorite_checked
                    )
                )
            } else {
                itemView.iv_favorite.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.iv_favorite.context,
                        R.drawable.ic_favorite_unchecked
                    )
                )
            }
            // The branch reads product.favorite as it was at bind time. The icon does not change
            // on tap, only when the owner supplies a list with the updated flag.
            itemView.iv_favorite.setOnClickListener {
                if (product.favorite) {
                    removeFromFavorite(product)
                } else {
                    addToFavorite(product)
                }
            }

            itemView.tv_product_name.text = product.name
            itemView.tv_product_code.text =
                itemView.context.getString(R.string.item_catalog_code, product.article)
            itemView.tv_product_count.text =
                itemView.tv_product_count.context.getString(
                    R.string.item_catalog_count,
                    product.quantity.toInt(),
                    product.volume.toString()
                )
            // A null supplier, or a null or empty name, clears the text, so a recycled row never
            // shows the previous product's supplier.
            if (!product.supplier?.name.isNullOrEmpty()) {
                itemView.tv_supplier.text =
                    itemView.context.getString(R.string.item_catalog_supplier, product.supplier?.name)
            } else {
                itemView.tv_supplier.text = ""
            }
            itemView.tv_product_brand.text = product.brandEntity?.name ?: ""
            itemView.tv_product_country.text = product.countryEntity?.value ?: ""
            itemView.tv_product_price.text =
                itemView.context.getString(R.string.item_booking_price, product.price.toString())
            val bookingCount = product.bookingQuantity
            itemView.tv_booking_count.text =
                itemView.context.getString(R.string.text_booking_count, bookingCount.toString())
            // The threshold includes zero: 5 booked shows red, and 6 restores the default colours.
            if (bookingCount <= 5) {
                itemView.tv_booking_count.setTextColor(
                    ContextCompat.getColor(
                        itemView.tv_booking_count.context,
                        R.color.bright_red
                    )
                )
            } else {
                itemView.tv_booking_count.setTextColor(defaultBookingCountColors)
            }

            if (isAvailable) {
                itemView.btn_product_to_card.setOnClickListener {
                    addToCart.invoke(
                        product.id,
                        product.supplierId,
                        product.quantity.toInt(),
                        product.bookingQuantity,
                        product.price.toFloat()
                    )
                }
            } else {
                // Cleared so that a recycled holder cannot keep the add-to-cart action of an
                // earlier, available product.
                itemView.btn_product_to_card.setOnClickListener(null)
            }
            itemView.btn_product_to_card.text = itemView.btn_product_to_card.context.getString(
                if (isAvailable) R.string.item_catalog_to_card
                else R.string.button_no_stocks
            )

            itemView.view_disable_state_booking.setVisibility(!isAvailable)

            itemView.btn_product_to_card.isEnabled = isAvailable
        }
    }

}
