/*
 * Shows product search results as list rows with image, name, article code, stock counts, brand,
 * country and price. Clicks are passed back to the five callbacks the owner supplies. Assigning
 * items redraws the whole list. Each row works out its stock from quantity minus booked quantity,
 * and that drives the cart button and a disabled overlay. Rows are recycled, so bind resets every
 * listener and visual state each time it runs.
 */
package com.brisavel.sabotage.ui.catalog.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import android.widget.ImageView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.utils.extension.setVisibility
import com.brisavel.sabotage.utils.loadImageWithRetry
import kotlinx.android.synthetic.main.item_search_product.view.*

class ProductSearchRecyclerAdapter(private val itemClickListener: (product: ProductsResponseItem, imageView: ImageView) -> Unit,
                                   private val addToCartClickListener: (product: ProductsResponseItem) -> Unit,
                                   private val addToFavorite: (product: ProductsResponseItem) -> Unit,
                                   private val removeFromFavorite: (product: ProductsResponseItem) -> Unit,
                                   private val itemLongClickListener: (product: ProductsResponseItem) -> Unit) : RecyclerView.Adapter<ProductSearchRecyclerAdapter.ProductViewHolder>() {

    // Every assignment calls notifyDataSetChanged, which rebinds all rows without diffing;
    // onBindViewHolder reads this list by position.
    var items: List<ProductsResponseItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder = ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(
                    R.layout.item_search_product, parent, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(product: ProductsResponseItem) {
            // Example: quantity 5 and bookingQuantity 5 give 0, so the product is out of stock; 6
            // and 5 give 1, so it is in stock.
            val inStock = product.quantity - product.bookingQuantity > 0
            itemView.setOnClickListener {
                // The image view is passed along with the product so the receiver can reach this
                // row's image, whose transitionName is set below.
                val imageView = itemView.iv_product_image
                itemClickListener.invoke(product, imageView)
            }
            itemView.setOnLongClickListener {
                itemLongClickListener.invoke(product)
                // Returning true marks the long press as consumed.
                true
            }
            // Falls back to the product id when image is null.
            itemView.iv_product_image.transitionName = product.image ?: product.id

            loadImageWithRetry(itemView.context, product.uuid, itemView.iv_product_image)
            itemView.tv_product_name.text = product.name
            itemView.tv_product_code.text = itemView.context.getString(R.string.item_catalog_code, product.article)
            // Zero booked units uses the plain count string; any other value uses the format that
            // also shows the booked amount.
            when (product.bookingQuantity) {
                0 -> {
                    itemView.tv_product_count.text = itemView.tv_product_count.context.getString(R.string.item_catalog_count, product.quantity.toInt(), product.volume.toString())
                }
                else -> {
                    itemView.tv_product_count.text = itemView.tv_product_count.context.getString(R.string.item_catalog_count_with_booking, product.quantity.toInt(), product.volume.toString(), product.bookingQuantity)
                }
            }
            itemView.tv_product_brand.text = product.brandEntity?.name ?: ""
            itemView.tv_product_country.text = product.countryEntity?.value ?: ""

            itemView.tv_product_price.text = itemView.context.getString(R.string.item_catalog_price, product.price.toString())

            when (inStock) {
                true -> {
                    itemView.btn_product_to_card.setOnClickListener {
                        addToCartClickListener.invoke(product)
                    }
                }
                false -> {
                    // Clearing the listener stops a recycled row from keeping the cart handler of
                    // an earlier in-stock product.
                    itemView.btn_product_to_card.setOnClickListener(null)
                }
            }


            if (product.favorite) {
                itemView.iv_favorite_search.setImageDrawable(ContextCompat.getDrawable(itemView.iv_favorite_search.context, R.drawable.ic_favorite_checked))
            } else {
                itemView.iv_favorite_search.setImageDrawable(ContextCompat.getDrawable(itemView.iv_favorite_search.context, R.drawable.ic_favorite_unchecked))
            }
            // The handler checks product.favorite at click time and only calls a callback; the
            // icon is not changed here, only on the next bind.
            itemView.iv_favorite_search.setOnClickListener {
                if (product.favorite) {
                    removeFromFavorite.invoke(product)
                } else {
                    addToFavorite.invoke(product)
                }
            }

            itemView.btn_product_to_card.text = itemView.btn_product_to_card.context.getString(if (inStock) R.string.item_catalog_to_card else R.string.button_no_stocks)
            // When out of stock, the overlay is shown, the button is disabled and its label
            // switches to the no-stock text.
            itemView.view_disable_state_search.setVisibility(!inStock)
            itemView.btn_product_to_card.isEnabled = inStock
        }
    }
}
