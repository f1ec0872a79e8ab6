/*
 * Binds delivery regions to RecyclerView rows. Each row shows the region's name and passes the
 * tapped region to the callback given at construction. Assigning items replaces the whole list and
 * redraws every row.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.address.region

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryRegionResponseItem

class DeliveryRegionRecyclerAdapter(
    private val itemClicked: (DeliveryRegionResponseItem) -> Unit
) : RecyclerView.Adapter<DeliveryRegionRecyclerAdapter.CountryViewHolder>() {

    var items: List<DeliveryRegionResponseItem> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        return CountryViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_list_checkable,
                parent,
                false
            )
        )
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        // The position is always below items.size, since getItemCount reports that size.
        holder.bind(items[position])
    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(region: DeliveryRegionResponseItem) {
            // The listener is set again on every bind, so a recycled row reports the region it
            // shows now, not the one it showed before.
            itemView.setOnClickListener {
                itemClicked(region)
            }
            itemView.findViewById<TextView>(com.brisavel.R.id.tv_list_checkable_name).text = region.name
        }
    }
}
