/*
 * Adapts a list of CountryEntity to clickable name rows and forwards taps to onClickListener. When
 * selectedCountyKey is non-empty, only the row with that key stays enabled in black, and the rest
 * are disabled and tinted. Replacing items or the selected key redraws every row.
 */
package com.brisavel.sabotage.ui.filter.countries

import android.annotation.SuppressLint
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.CountryEntity

class CountriesRecyclerAdapter(
    private val onClickListener: (CountryEntity) -> Unit,
) : RecyclerView.Adapter<CountriesRecyclerAdapter.CountryViewHolder>() {

    /**
     * An empty string means no country is selected, so nothing is greyed out.
     */
    private var selectedCountyKey: String = ""

    /**
     * Setting this swaps the whole list and rebinds every row.
     */
    var items = emptyList<CountryEntity>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    @SuppressLint("NotifyDataSetChanged")
    fun setSelectedCountyKey(key: String) {
        this.selectedCountyKey = key
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.item_list_root, parent, false)
        return CountryViewHolder(view)
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(country: CountryEntity) {
            // Set on every row, but a disabled View consumes the touch without calling its click
            // listener, so greyed rows don't open regions.
            itemView.setOnClickListener { onClickListener(country) }
            // Each bind resets both the enabled state and the colour, because recycled holders
            // keep whatever the previous row set. Example: with key "FR", only the "FR" row stays
            // enabled and black.
            if (selectedCountyKey.isNotEmpty()) {
                if (selectedCountyKey != country.key) {
                    itemView.isEnabled = false
                    itemView.findViewById<TextView>(com.brisavel.R.id.tv_list_root_name)
                        .setTextColor(
                            ContextCompat.getColor(
                                itemView
                                    .findViewById<TextView>(com.brisavel.R.id.tv_list_root_name).context,
                                R.color.pigeon_post))
                } else {
                    itemView.isEnabled = true
                    itemView.findViewById<TextView>(com.brisavel.R.id.tv_list_root_name)
                        .setTextColor(Color.BLACK)
                }
            } else {
                itemView.isEnabled = true
                itemView.findViewById<TextView>(com.brisavel.R.id.tv_list_root_name).setTextColor(Color.BLACK)
            }
            // The name is written last, in every case.
            itemView.findViewById<TextView>(com.brisavel.R.id.tv_list_root_name).text = country.value
        }
    }
}
