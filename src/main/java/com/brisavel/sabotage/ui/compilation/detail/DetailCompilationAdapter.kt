/*
 * Adapter for the product list on a compilation detail screen, where each row shows one product's
 * image, favorite state, price, stock and booking counts and actions. Assigning a new list to
 * items triggers change notification through autoNotify, with products matched by id. Binding
 * fills the views and sends every user action to the constructor callbacks, so the adapter holds
 * no state besides the list. A change such as a favorite toggle therefore only appears after the
 * caller assigns an updated list. The removable flag decides whether a row can be swiped open to
 * reach its delete control.
 */
package com.brisavel.sabotage.ui.compilation.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.data.entity.compilation.SortedProductEntity
import com.brisavel.sabotage.data.mappers.mapToResponse
import com.brisavel.sabotage.ext.autoNotify
import com.brisavel.sabotage.swipereveallayout.SwipeRevealLayout
import com.brisavel.sabotage.utils.extension.setVisibility
import com.brisavel.sabotage.utils.loadImageWithRetry

import kotlinx.android.synthetic.main.item_compilation_detail.view.*

import kotlin.properties.Delegates

class DetailCompilationAdapter(
    private val addToCart: (item: ProductsResponseItem) -> Unit,
    private val addToFavorite: (product: SortedProductEntity) -> Unit,
    private val removeFromFavorite: (product: SortedProductEntity) -> Unit,
    private val deleteProduct: (product: SortedProductEntity) -> Unit,
    private val onItemClick: (itemProduct: SortedProductEntity, imageView: ImageView) -> Unit,
    private val onItemLongClick: (productId: String) -> Unit,
    private val removable: Boolean
) : RecyclerView.Adapter<DetailCompilationAdapter.CompilationDetailViewHolder>() {

    /**
     * Only assigning a new list runs the observer; changing the contents of the current list would
     * not notify the RecyclerView.
     */
    var items: List<SortedProductEntity> by Delegates.observable(emptyList()) { _, oldList, newList ->
        autoNotify(oldList, newList) { o, n -> o.id == n.id }
    }

    inner class CompilationDetailViewHolder(
        itemView: View
    ) : RecyclerView.ViewHolder(itemView) {
        fun bind(product: SortedProductEntity) {
            (itemView.swipeLayout as SwipeRevealLayout).setLockDrag(!removable)
            itemView.clAction.setOnClickListener {
                val ivCartImage = itemView.ivCartImage
                onItemClick(product, ivCartImage)
            }
            itemView.clAction.setOnLongClickListener {
                onItemLongClick(product.id)
                true
            }
            // Free stock is quantity minus booked units; for example, quantity 5.0 with 5 booked
            // gives 0.0 and the product counts as out of stock, while 3 booked leaves 2.0 and it
            // counts as in stock.
            val isInStock = product.quantity - product.bookingQuantity > 0.0

            loadImageWithRetry(
                itemView.context,
                product.uuid.orEmpty(),
                itemView.ivCartImage
            )

            if (product.favorite) {
                itemView.ivFavoriteCart.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.ivFavoriteCart.context,
                        R.drawable.ic_favorite_checked
                    )
                )
            } else {
                itemView.ivFavoriteCart.setImageDrawable(
                    ContextCompat.getDrawable(
                        itemView.ivFavoriteCart.context,
                        R.drawable.ic_favorite_unchecked
                    )
                )
            }
            itemView.ivFavoriteCart.setOnClickListener {
                // Reads the favorite flag captured at bind time, so repeated taps before a rebind
                // keep calling the same callback.
                if (product.favorite) {
                    removeFromFavorite(product)
                } else {
                    addToFavorite(product)
                }
            }
            itemView.tvCartName.text = product.name
            itemView.tvCartPrice.text =
                itemView.context.getString(R.string.item_compilation_price, product.price.toString())
            itemView.tvCartBrand.text = product.brand
            itemView.tvCartCountry.text = product.country
            itemView.tvCartCode.text =
                itemView.context.getString(R.string.item_catalog_code, product.article)
            // Without bookings, the count text uses a two-argument string; otherwise the booked
            // count is added as a third argument.
            if (product.bookingQuantity == 0) {
                itemView.tvCartCount.text =
                    itemView.tvCartCount.context.getString(
                        R.string.item_catalog_count,
                        product.quantity.toInt(),
                        product.volume.toString()
                    )
            } else {
                itemView.tvCartCount.text =
                    itemView.tvCartCount.context.getString(
                        R.string.item_catalog_count_with_booking,
                        product.quantity.toInt(),
                        product.volume.toString(),
                        product.bookingQuantity
                    )
            }

            // Holders are recycled, so the listener is set or cleared on every bind; otherwise an
            // out-of-stock row could keep a listener left from an earlier in-stock product.
            if (isInStock) {
                itemView.btnAddToCart.run {
                    setOnClickListener {
                        addToCart(product.mapToResponse())
                    }
                }
            } else {
                itemView.btnAddToCart.setOnClickListener(null)
            }

            itemView.btnAddToCart.text =
                itemView.btnAddToCart.context.getString(
                    if (isInStock) {
                        R.string.item_catalog_to_card
                    } else {
                        R.string.button_no_stocks
                    }
                )
            // An out-of-stock row shows the disabled-state overlay and a disabled button whose
            // label says there is no stock.
            itemView.viewDisableState.setVisibility(!isInStock)
            itemView.btnAddToCart.isEnabled = isInStock

            itemView.flRemoveCompilation.setOnClickListener {
                (itemView.swipeLayout as SwipeRevealLayout).close(false)
                deleteProduct(product)

            }

        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompilationDetailViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(
            R.layout.item_compilation_detail,
            parent, false
        )
        return CompilationDetailViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CompilationDetailViewHolder, position: Int) {
        // Positions come from the current items list, whose size is also what getItemCount
        // reports.
        holder.bind(items[position])
    }

}
