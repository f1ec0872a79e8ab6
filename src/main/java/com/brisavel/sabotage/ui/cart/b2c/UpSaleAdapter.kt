/*
 * Binds a list of up-sale products into RecyclerView rows, each showing an image, a name and a
 * formatted price, plus an add button. The parent supplies the list through items and gets the
 * chosen product back through the click callback passed to the constructor.
 */
package com.brisavel.sabotage.ui.cart.b2c

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.UpSaleProductEntity
import com.brisavel.sabotage.utils.StringUtil
import com.brisavel.sabotage.utils.loadImageWithRetry

class UpSaleAdapter(
    private val upSaleOnClickListener: (UpSaleProductEntity) -> Unit
) : RecyclerView.Adapter<UpSaleAdapter.UpSaleViewHolder>() {

    /**
     * Assigning a new list redraws every row with no diffing, so each assignment rebinds all
     * visible items.
     */
    var items: List<UpSaleProductEntity> = emptyList()
        set(value) { field = value; notifyDataSetChanged() }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        UpSaleViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_upsale, parent, false)
        )

    override fun onBindViewHolder(holder: UpSaleViewHolder, position: Int) =
        holder.bind(items[position])

    override fun getItemCount() = items.size

    inner class UpSaleViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(product: UpSaleProductEntity) {
            itemView.context.loadImageWithRetry(
                product.uuid ?: "", itemView.findViewById<ImageView>(com.brisavel.R.id.iv_upsale_image)
            )
            itemView.findViewById<TextView>(com.brisavel.R.id.tv_upsale_name).text = product.name
            // The price is converted to Double for StringUtil.formatPrice, and the result is
            // inserted into the cart_price_upsale string template.
            itemView.findViewById<TextView>(com.brisavel.R.id.tv_upsale_price).text =
                itemView.context.getString(
                    R.string.cart_price_upsale,
                    StringUtil.formatPrice(product.price.toDouble())
                )
            // Each bind sets a new listener that replaces the old one, so a recycled row reports
            // the product it currently shows.
            itemView.findViewById<Button>(com.brisavel.R.id.btn_add_to_cart).setOnClickListener {
                upSaleOnClickListener(product)
            }
        }
    }
}
