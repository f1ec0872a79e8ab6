/*
 * Shows the products of one order as rows with name, code, brand, country, quantity, unit price,
 * total and a favourite toggle. Every assignment to `items` redraws the whole list. Row taps and
 * favourite taps go to the three lambdas passed into the constructor, so the screen that owns the
 * adapter decides what they do. The favourite flag is changed on the entity itself before the
 * matching callback runs.
 */
package com.brisavel.sabotage.ui.order.detail

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.order.OrderDetailEntity
import com.brisavel.sabotage.utils.extension.setVisibility
import com.brisavel.sabotage.utils.loadImageWithRetry

import kotlinx.android.synthetic.main.item_order_detail_product.view.*

class OrderDetailRecyclerAdapter(
    private val itemClickListener: (String, String, ImageView) -> Unit,
    private val addToFavorite: (OrderDetailEntity) -> Unit,
    private val removeFromFavorite: (OrderDetailEntity) -> Unit
) : RecyclerView.Adapter<OrderDetailRecyclerAdapter.ProductViewHolder>() {

    // Each assignment rebinds all rows through `notifyDataSetChanged`. This is also when a
    // favourite icon changed by a tap gets redrawn.
    var items: List<OrderDetailEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_order_detail_product,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(product: OrderDetailEntity) {
            // A new listener is set on every bind, so a recycled row always reports the product it
            // currently shows.
            itemView.setOnClickListener {
                // The image view is passed along with the ids, so the receiver gets the exact view
                // that was tapped.
                itemClickListener.invoke(
                    product.itemId,
                    product.imageUrl,
                    itemView.iv_product_image
                )
            }
            // The image is loaded by `uuid`, not by `imageUrl`; `imageUrl` is only passed on in
            // the click callback.
            itemView.context.loadImageWithRetry(product.uuid, itemView.iv_product_image)
            itemView.tv_product_name.text = product.name
            // The article is formatted into the `item_catalog_code` string resource rather than
            // shown raw.
            itemView.tv_product_code.text = itemView.context.getString(
                R.string.item_catalog_code,
                product.article
            )
            itemView.tv_product_brand.text = product.brand
            itemView.tv_product_country.text = product.country
            // Quantity, unit price and total are turned into strings with `toString()` and then
            // placed into their resources. With qty 3 the text is `detail_item_count_in_order`
            // filled with "3".
            itemView.tv_product_count.text =
                itemView.context.getString(
                    R.string.detail_item_count_in_order,
                    product.qty.toString()
                )
            itemView.tv_price_per_item.text =
                itemView.context.getString(R.string.detail_price_per_item, product.price.toString())
            itemView.tv_product_price.text =
                itemView.context.getString(R.string.detail_total_price, product.amount.toString())

            // Both branches set a drawable. Without the else branch, a recycled row could keep the
            // previous product's checked icon.
            if (product.favorite) {
                itemView.iv_history_favorite.setImageDrawable(
                    itemView.iv_history_favorite.context.getDrawable(
                        R.drawable.ic_favorite_checked
                    )
                )
            } else {
                itemView.iv_history_favorite.setImageDrawable(
                    itemView.iv_history_favorite.context.getDrawable(
                        R.drawable.ic_favorite_unchecked
                    )
                )
            }

            // Each tap flips `product.favorite` in place and then calls the matching callback. A
            // first tap on an unchecked item sets it to true and calls `addToFavorite`; a second
            // tap calls `removeFromFavorite`. The icon is not redrawn here.
            itemView.iv_history_favorite.setOnClickListener {
                if (product.favorite) {
                    product.favorite = false
                    removeFromFavorite(product)
                } else {
                    product.favorite = true
                    addToFavorite(product)
                }
            }

            // The disabling overlay is shown exactly when `visibleB2c` is false.
            itemView.v_disable_state.setVisibility(!product.visibleB2c)
        }

    }
}
