/*
 * Shows street search results as a tappable list, using one checkable list row per street with the
 * street's name as its text. A tap on a row hands that street to the callback passed in the
 * constructor, and replacing items redraws every row.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.courier.street

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryStreetResponseItem

import kotlinx.android.synthetic.main.item_list_checkable.view.*

class DeliveryCourierStreetRecyclerAdapter(
    private val itemClicked: (DeliveryStreetResponseItem) -> Unit
) : RecyclerView.Adapter<DeliveryCourierStreetRecyclerAdapter.DeliveryKyivStreetViewHolder>() {

    // The setter calls notifyDataSetChanged on every assignment, with no diffing, so each visible
    // row is rebound even when only one street changed.
    var items: List<DeliveryStreetResponseItem> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeliveryKyivStreetViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_list_checkable, parent, false)
        return DeliveryKyivStreetViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: DeliveryKyivStreetViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class DeliveryKyivStreetViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(street: DeliveryStreetResponseItem) {
            // The listener is reset on every bind because rows are recycled; each lambda captures
            // the street just bound, so a reused row reports its current item rather than an
            // earlier one.
            itemView.setOnClickListener {
                itemClicked(street)
            }
            itemView.tv_list_checkable_name.text = street.name
        }
    }
}
