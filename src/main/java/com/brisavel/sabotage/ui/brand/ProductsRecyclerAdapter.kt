/*
 * Shows a brand's product positions as list rows, each with image, name, code, stock, brand, price
 * and an add-to-cart button. Replacing items redraws the whole list. Each holder's bind decides
 * from the position's stock and booked counts whether it can be ordered, and passes taps to the
 * addToCartClick callback supplied by the owner.
 */
package com.brisavel.sabotage.ui.brand

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.BrandDetailsResponse
import com.brisavel.sabotage.utils.extension.setVisibility
import com.brisavel.sabotage.utils.loadImageWithRetry
import kotlinx.android.synthetic.main.item_brand_product.view.*

class ProductsRecyclerAdapter(
    private val addToCartClick: (BrandDetailsResponse.Position) -> Unit
) : RecyclerView.Adapter<ProductsRecyclerAdapter.ProductViewHolder>() {

    // Every assignment redraws every row through notifyDataSetChanged, even when only one position
    // changed.
    var items: List<BrandDetailsResponse.Position> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_brand_product,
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

        fun bind(product: BrandDetailsResponse.Position){
            // Available stock is quantity minus bookingQuantity; for example, 5 in stock with 5
            // booked gives 0, so the row is shown as out of stock.
            val isInStock = (product.quantity - product.bookingQuantity).toDouble() > 0

            with(itemView){
                loadImageWithRetry(context, product.uuid, iv_brand_product_image)

                tv_brand_product_name.text = product.name
                tv_brand_product_code.text = context.getString(R.string.item_catalog_code,product.id)
                // The booked count appears in the text only when something is booked; with
                // bookingQuantity 0 the shorter format is used.
                tv_brand_product_count.text =
                    if (product.bookingQuantity == 0) {
                        tv_brand_product_count.context.getString(
                            R.string.item_catalog_count,
                            product.quantity, product.volume.toString()
                        )
                    } else {
                        tv_brand_product_count.context.getString(
                            R.string.item_catalog_count_with_booking,
                            product.quantity,product.volume.toString(),product.bookingQuantity
                        )
                    }
                tv_brand_product_brand.text = product.brandEntity?.name
                tv_brand_product_price.text = context.getString(R.string.item_catalog_price,product.price.toString())

                // Rows are reused, so the listener must be cleared for out-of-stock positions;
                // otherwise a recycled row could still add the product it showed before.
                if (isInStock) {
                    b_brand_product_to_card.setOnClickListener { addToCartClick(product) }
                } else {
                    b_brand_product_to_card.setOnClickListener(null)
                }

                b_brand_product_to_card.text = if (isInStock) {
                    b_brand_product_to_card.context.getString(R.string.item_catalog_to_card)
                } else {
                    b_brand_product_to_card.context.getString(R.string.button_no_stocks)
                }

                // The overlay is shown and the button disabled under exactly the same condition
                // that removes the listener above.
                view_disable_state_brand_product.setVisibility(!isInStock)

                b_brand_product_to_card.isEnabled = isInStock
            }
        }
    }
}
