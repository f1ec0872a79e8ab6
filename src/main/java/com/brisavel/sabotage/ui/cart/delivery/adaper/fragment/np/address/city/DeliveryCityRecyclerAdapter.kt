/*
 * Lists delivery cities by name in checkable rows and reports a tapped city through the callback
 * given at construction. The owner replaces the whole list by assigning items.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.address.city

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryCityResponseItem
import kotlinx.android.synthetic.main.item_list_checkable.view.*

class DeliveryCityRecyclerAdapter(
    private val itemClicked: (city: DeliveryCityResponseItem) -> Unit
) : RecyclerView.Adapter<DeliveryCityRecyclerAdapter.CountryViewHolder>() {

    var items: List<DeliveryCityResponseItem> = listOf()
        set(value) {
            field = value
            // Every assignment redraws all rows, even when the new list equals the old one,
            // because no diff is computed.
            notifyDataSetChanged()
        }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder =
        CountryViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_checkable, parent, false)
        )

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int): Unit =
        holder.bind(items[position])

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(city: DeliveryCityResponseItem) {
            // The listener is set again on each bind, so a recycled row reports the city it now
            // shows, not one it showed before.
            itemView.setOnClickListener { itemClicked(city) }
            itemView.tv_list_checkable_name.text = city.name
        }
    }
}
