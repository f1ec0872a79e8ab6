/*
 * Builds the catalog list from three kinds of row: product cards, one embedded horizontal brands
 * row and an optional loading footer at the end. getItemViewType picks the row kind from the
 * position, onCreateViewHolder inflates the matching layout, and onBindViewHolder fills only
 * product cards, passing clicks, long clicks, cart taps and favorite taps to the constructor
 * callbacks. The brands row shows the single brandsAdapter, so brand data is set on that adapter
 * rather than here. showLoading and hideLoading toggle the footer and should alternate so that the
 * footer count stays at zero or one.
 */
package com.brisavel.sabotage.ui.catalog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.catalog.BrandEntity
import com.brisavel.sabotage.utils.loadImageWithRetry
import com.brisavel.sabotage.utils.extension.setVisibility

import kotlinx.android.synthetic.main.item_brands_root.view.*
import kotlinx.android.synthetic.main.item_catalog.view.*

class CatalogRecyclerAdapter(
    private val itemClickListener: (Int, ProductsResponseItem, ImageView) -> Unit,
    private val addToCartClickListener: (ProductsResponseItem) -> Unit,
    private val addToFavorite: (ProductsResponseItem) -> Unit,
    private val removeFromFavorite: (ProductsResponseItem) -> Unit,
    brandClickListener: (BrandEntity) -> Unit,
    private val itemLongClickListener: (ProductsResponseItem) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    // Replacing the list redraws every row, and the stable ids from getItemId let RecyclerView
    // keep matching views to products.
    var items: List<ProductsResponseItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // One shared instance is handed to whichever brands-row holder gets created, so filling its
    // items fills the brand strip.
    var brandsAdapter = BrandsRecyclerAdapter(brandClickListener)
    // When true, one extra position after the products holds the progress footer.
    private var showLoading = false

    private val TYPE_ITEM_PRODUCT = 1
    private val TYPE_ITEM_BRANDS_ROOT = 2
    private val TYPE_ITEM_PROGRESS = 3

    init {
        // Stable ids must be enabled before the adapter gets observers, which is why this runs in
        // init.
        setHasStableIds(true)
    }

    override fun getItemId(position: Int): Long {
        // Products get the hash of their id, and the footer position past the list gets -1. Two
        // ids with equal hashes would share an item id.
        return if(items.isNotEmpty() && position < items.size) {
            items[position].id.hashCode().toLong()
        } else {
            -1
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {


        return if (viewType == TYPE_ITEM_BRANDS_ROOT) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_brands_root, parent, false)

            BrandsRootViewHolder(view)
        } else if (viewType == TYPE_ITEM_PRODUCT) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_catalog, parent, false)

            ProductViewHolder(view)
        } else if (viewType == TYPE_ITEM_PROGRESS) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_animated_progress, parent, false)

            ProgressViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_catalog, parent, false)

            ProductViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        // For example, 20 products with the footer shown give 21 positions, and the last one is
        // the footer.
        return items.count() + if (showLoading) 1 else 0
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // Only product cards take data here, because the footer is static and the brands row is
        // wired once in its own init.
        if (holder is ProductViewHolder) {
            holder.bind(items[position])
        }
    }

    fun hideLoading(){
        showLoading = false
        // Once the flag is cleared, itemCount equals items.size, which is the footer's old
        // position. With 20 products, position 20 is removed.
        notifyItemRemoved(itemCount)
    }
    fun showLoading(){
        showLoading = true
        // Once the flag is set, itemCount-1 is the new footer's position. With 20 products that is
        // position 20.
        notifyItemInserted(itemCount-1)
    }
    override fun getItemViewType(position: Int): Int {
        // Because && binds tighter than ||, the size test only guards the second case. The brands
        // row takes position 4, and with fewer than five products it takes the last product's
        // index instead: 3 products put it at position 2. With no products, items.count()-1 is -1,
        // so a footer at position 0 still falls through to the progress check.
        return if (position == 4 || items.size < 5 && position == items.count() - 1) {
            TYPE_ITEM_BRANDS_ROOT
        } else if (position >= items.count()) {
            TYPE_ITEM_PROGRESS
        } else {
            TYPE_ITEM_PRODUCT
        }
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        fun bind(product: ProductsResponseItem) {
            // A product can be ordered only when unbooked stock remains. A quantity of 3 with 3
            // booked gives 0, so the card is disabled.
            val enabled = product.quantity - product.bookingQuantity > 0

            // adapterPosition is read at click time rather than at bind time. The photo view is
            // passed along with the product, and its transitionName is set below.
            itemView.setOnClickListener {
                itemClickListener.invoke(
                    this.adapterPosition,
                    product,
                    itemView.iv_item_catalog_photo
                )
            }
            itemView.setOnLongClickListener{
                itemLongClickListener.invoke(product)
                true
            }
            // The transition name falls back to the id when image is null, so every card gets a
            // name.
            itemView.iv_item_catalog_photo.transitionName = product.image ?: product.id
            loadImageWithRetry(itemView.context, product.uuid, itemView.iv_item_catalog_photo)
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
            // The branch uses the favorite flag captured at bind time, so the icon only changes
            // after a new items list rebinds the card.
            itemView.iv_favorite.setOnClickListener {
                if (product.favorite) {
                    removeFromFavorite.invoke(product)
                } else {
                    addToFavorite.invoke(product)
                }
            }
            itemView.tv_item_catalog_name.text = product.name
            itemView.tv_item_catalog_price.text =
                itemView.tv_item_catalog_price.context.getString(
                    R.string.item_catalog_price,
                    product.price.toString()
                )
            itemView.tv_item_catalog_brand.text = product.brandEntity?.name ?: ""
            itemView.tv_item_catalog_country.text = product.countryEntity?.value ?: ""
            itemView.tv_item_catalog_code.text =
                itemView.tv_item_catalog_code.context.getString(
                    R.string.item_catalog_code,
                    product.article
                )
            // Products with no bookings use the shorter count text. Otherwise the booked amount is
            // added as a third format argument.
            if (product.bookingQuantity == 0) {
                itemView.tv_item_catalog_count.text =
                    itemView.tv_item_catalog_count.context.getString(
                        R.string.item_catalog_count,
                        product.quantity.toInt(),
                        product.volume.toString()
                    )
            } else {
                itemView.tv_item_catalog_count.text =
                    itemView.tv_item_catalog_count.context.getString(
                        R.string.item_catalog_count_with_booking,
                        product.quantity.toInt(),
                        product.volume.toString(),
                        product.bookingQuantity
                    )
            }
            if (enabled) {
                itemView.b_item_catalog_to_card.setOnClickListener {
                    addToCartClickListener.invoke(product)
                }
            } else {
                // The listener is cleared because a recycled holder would otherwise keep a
                // previous product's cart action.
                itemView.b_item_catalog_to_card.setOnClickListener(null)
            }
            itemView.b_item_catalog_to_card.text =
                itemView.b_item_catalog_to_card.context.getString(
                    if (enabled) R.string.item_catalog_to_card
                    else R.string.button_no_stocks
                )
            itemView.view_disable_state.setVisibility(!enabled)
            itemView.b_item_catalog_to_card.setEnabled(enabled)
        }
    }

    inner class ProgressViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    }

    inner class BrandsRootViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        init {
            // This runs once, at creation, and onBindViewHolder never touches this holder. So the
            // strip's visibility reflects brandsAdapter.items as they were when the holder was
            // made, and the strip is hidden when that list was empty.
            itemView.rv_catalog_brands.setHasFixedSize(true)
            itemView.rv_catalog_brands.adapter = brandsAdapter
            itemView.visibility = if (brandsAdapter.items.isEmpty()) View.GONE else View.VISIBLE
        }
    }
}
