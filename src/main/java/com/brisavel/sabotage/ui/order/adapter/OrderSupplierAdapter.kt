/*
 * Shows suppliers as rows, each with a photo and a name. The list is held in `items`, and each
 * assignment redraws every row. `onBindViewHolder` passes the supplier at a position to its
 * holder's `bind`, which fills the row's views.
 */
package com.brisavel.sabotage.ui.order.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity

import kotlinx.android.synthetic.main.item_supplier.view.*

class OrderSupplierAdapter() : RecyclerView.Adapter<OrderSupplierAdapter.OrderSupplierViewHolder>() {

    // Any assignment, even an equal list, calls `notifyDataSetChanged`, so every visible row is
    // rebound and nothing is animated.
    var items: List<SupplierEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): OrderSupplierViewHolder {
        return OrderSupplierViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_supplier, parent, false
            )
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: OrderSupplierViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class OrderSupplierViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The parameter is nullable, but the adapter always passes a non-null list element. A null
         * would leave the recycled row showing the previous supplier's photo and name.
         */
        fun bind(supplier: SupplierEntity?) {
            supplier?.let { supplier ->
                Glide.with(itemView.iv_item_supplier_image.context)
                    .load(supplier.photo)
                    .error(R.drawable.img_placeholder)
                    .into(itemView.iv_item_supplier_image)

                itemView.tv_item_supplier_name.text = supplier.name
            }
        }
    }
}
