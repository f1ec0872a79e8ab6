/*
 * Binds a list of ProductsResponseItem into catalog cards for the favourites list. The adapter
 * keeps no state besides that list: every click, long click, favourite toggle and add-to-cart goes
 * out through a constructor lambda. A changed favourite flag appears only after a new list is
 * passed to setItems, since the adapter never edits the items itself, and setItems redraws every
 * row.
 */
package com.brisavel.sabotage.ui.favorite

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductsResponseItem
import com.brisavel.sabotage.utils.extension.setVisibility
import com.brisavel.sabotage.utils.loadImageWithRetry
import kotlinx.android.synthetic.main.item_catalog.view.*

/**
 * Favourite products in the catalog's product card.
 */
class FavoriteRecyclerAdapter(
    private val itemClickListener: (Int, ProductsResponseItem, ImageView) -> Unit,
    private val addToCartClickListener: (ProductsResponseItem) -> Unit,
    private val addToFavorite: (ProductsResponseItem) -> Unit,
    private val removeFromFavorite: (ProductsResponseItem) -> Unit,
    private val itemLongClickListener: (ProductsResponseItem) -> Unit
) : RecyclerView.Adapter<FavoriteRecyclerAdapter.ProductViewHolder>() {

    private var items: List<ProductsResponseItem> = listOf()

    fun setItems(items: List<ProductsResponseItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ProductViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_catalog, parent, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ProductViewHolder, position: Int) = holder.bind(items[position])

    inner class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(product: ProductsResponseItem) = with(itemView) {
            // Stock free for sale is quantity minus bookingQuantity. For example, quantity 5 with
            // 5 booked gives 0, so the card is disabled and the button shows the no-stocks text.
            val enabled = product.quantity - product.bookingQuantity > 0
            // The photo view is passed along with the transitionName set below. adapterPosition is
            // read at click time, not at bind time.
            setOnClickListener { itemClickListener(adapterPosition, product, iv_item_catalog_photo) }
            setOnLongClickListener {
                itemLongClickListener(product)
                // Returning true consumes the long press, so a normal click does not follow it.
                true
            }
            // Falls back to the product id when there is no image.
            iv_item_catalog_photo.transitionName = product.image ?: product.id
            loadImageWithRetry(context, product.uuid, iv_item_catalog_photo)
            iv_favorite.setImageDrawable(
                ContextCompat.getDrawable(
                    context,
                    if (product.favorite) R.drawable.ic_favorite_checked else R.drawable.ic_favorite_unchecked
                )
            )
            iv_favorite.setOnClickListener {
                // The callback is chosen from the favourite flag at bind time; the icon itself
                // changes only on the next bind.
                if (product.favorite) removeFromFavorite(product) else addToFavorite(product)
            }
            tv_item_catalog_name.text = product.name
            tv_item_catalog_price.text = context.getString(R.string.item_catalog_price, product.price.toString())
            tv_item_catalog_brand.text = product.brandEntity?.name ?: ""
            tv_item_catalog_country.text = product.countryEntity?.value ?: ""
            tv_item_catalog_code.text = context.getString(R.string.item_catalog_code, product.article)
            // The booking count appears only when something is booked. Quantity is shown converted
            // with toInt.
            tv_item_catalog_count.text = if (product.bookingQuantity == 0) {
                context.getString(R.string.item_catalog_count, product.quantity.toInt(), product.volume.toString())
            } else {
                context.getString(
                    R.string.item_catalog_count_with_booking,
                    product.quantity.toInt(), product.volume.toString(), product.bookingQuantity
                )
            }
            // A disabled card gets a null listener, which clears any listener left on this
            // recycled holder by an earlier product.
            b_item_catalog_to_card.setOnClickListener(if (enabled) View.OnClickListener { addToCartClickListener(product) } else null)
            b_item_catalog_to_card.text = context.getString(if (enabled) R.string.item_catalog_to_card else R.string.button_no_stocks)
            // The overlay and button state are set on every bind in both cases, so a recycled
            // holder never keeps the previous product's state.
            view_disable_state.setVisibility(!enabled)
            b_item_catalog_to_card.isEnabled = enabled
        }
    }
}
