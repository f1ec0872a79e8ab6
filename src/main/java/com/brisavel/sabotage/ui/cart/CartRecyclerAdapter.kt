/*
 * Shows cart entries in a RecyclerView, one row per CartItemEntity, with the product's image,
 * stock, prices and favorite state, and passes user actions back through the constructor
 * callbacks. Assigning items redraws the whole list. Each bind subscribes to the row's counter
 * stream. Once the count has stayed unchanged for 800 ms, the new count is written into the item
 * and sent to countListener. The subscription is disposed when the row is recycled, and counter
 * "calculating" events are forwarded as calculatingPrice(true).
 */
package com.brisavel.sabotage.ui.cart

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.ProductDetailsResponse
import com.brisavel.sabotage.data.entity.cart.CartItemEntity
import com.brisavel.sabotage.ui.view.CounterView
import com.brisavel.sabotage.utils.StringUtil
import com.brisavel.sabotage.utils.loadImageWithRetry
import io.reactivex.disposables.Disposable
import kotlinx.android.synthetic.main.item_cart.view.*
import java.util.concurrent.TimeUnit
import kotlin.properties.Delegates

class CartRecyclerAdapter internal constructor(
    private val countListener: (CartItemEntity) -> Unit,
    private val calculatingPrice: (Boolean) -> Unit,
    private val addToFavorite: (ProductDetailsResponse) -> Unit,
    private val removeFromFavorite: (ProductDetailsResponse) -> Unit,
    private val productClicked: (String, String?, ImageView) -> Unit
) : RecyclerView.Adapter<CartRecyclerAdapter.CartViewHolder>() {

    /**
     * Any assignment, even of an equal list, calls notifyDataSetChanged, so every visible row
     * rebinds and no diffing is done.
     */
    var items: List<CartItemEntity> by Delegates.observable(listOf()) { _, _, _ -> notifyDataSetChanged() }

    inner class CartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(cartItem: CartItemEntity) {
            with(itemView) {
                with(cartItem.productEntity) {
                    itemView.context.loadImageWithRetry(uuid, iv_cart_image)
                    setOnClickListener {
                        productClicked(
                            this.id,
                            this.image,
                            iv_cart_image
                        )
                    }
                    // Falls back to the product id when there is no image, so the shared-element
                    // transition name is never null.
                    iv_cart_image.transitionName = image ?: id
                    tv_cart_name.text = name
                    tv_cart_code.text = context.getString(R.string.item_catalog_code, article)
                    // With no booked units, only quantity and volume are shown. Otherwise the
                    // booking count is passed as a fourth format argument.
                    if (bookingQuantity == 0) {
                        tv_cart_count.text = context.getString(R.string.item_catalog_count, quantity, volume.toString())
                    } else {
                        tv_cart_count.text = context.getString(
                            R.string.item_catalog_count_with_booking,
                            quantity,
                            volume.toString(),
                            bookingQuantity
                        )
                    }
                    // A missing supplier clears the text explicitly, because a recycled row would
                    // otherwise keep the previous product's supplier.
                    supplierEntity?.let {
                        tv_cart_supplier.text = context.getString(R.string.item_catalog_supplier, it.name)
                    } ?: run {
                        tv_cart_supplier.text = ""
                    }
                    tv_cart_brand.text = brandEntity?.name ?: ""
                    tv_cart_country.text = countryEntity?.value ?: ""
                    cv_cart_counter.number = cartItem.count
                    // The counter cannot exceed free stock plus booked units; for example,
                    // quantity 5 and bookingQuantity 2 allow up to 7.
                    cv_cart_counter.maxNumber = quantity + bookingQuantity
                    cv_cart_counter.counterViewCalculatingListener = object : CounterView.CounterViewCalculatingListener {
                        override fun onCalculating() {
                            calculatingPrice(true)
                        }
                    }
                    tv_cart_price.text = context.getString(R.string.cart_price, StringUtil.formatPrice(price.toDouble()))

                    // The discount line is hidden only when the discounted price exactly equals
                    // the product price.
                    tv_cart_price_discount.visibility =
                            if (cartItem.priceDiscount == cartItem.productEntity.price) View.GONE else View.VISIBLE
                    tv_cart_price_discount.text =
                            context.getString(R.string.cart_price_discount, StringUtil.formatPrice(cartItem.priceDiscount))

                    tv_cart_total_price.text = context.getString(R.string.cart_total_price, StringUtil.formatPrice(cartItem.total))
                    // Report the new count only once the user stops changing it
                    disposable = cv_cart_counter.numberFlowable
                        .debounce(800, TimeUnit.MILLISECONDS)
                        .subscribe { number ->
                            cartItem.count = number
                            // The item is changed in place before the callback, so the entry held
                            // in items already carries the new count.
                            countListener(cartItem)
                        }

                    // The icon reflects favorite at bind time. The click handler reads favorite
                    // when tapped, and the icon changes only when the row is bound again.
                    if (favorite) {
                        iv_favorite_cart.setImageDrawable(iv_favorite_cart.context.getDrawable(R.drawable.ic_favorite_checked))
                    } else {
                        iv_favorite_cart.setImageDrawable(iv_favorite_cart.context.getDrawable(R.drawable.ic_favorite_unchecked))
                    }
                    iv_favorite_cart.setOnClickListener {
                        if (favorite) {
                            removeFromFavorite(this)
                        } else {
                            addToFavorite(this)
                        }
                    }
                }
            }
        }

        /**
         * Assigned on every bind, so unbind must not run before the holder's first bind.
         */
        lateinit var disposable: Disposable

        fun unbind() {
            disposable.dispose()
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        return CartViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_cart, parent, false))
    }

    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        holder.bind(items[position])
    }

    /**
     * Disposing here stops a recycled row from reporting counter changes for the item it showed
     * before.
     */
    override fun onViewRecycled(holder: CartViewHolder) {
        holder.unbind()
    }
}
