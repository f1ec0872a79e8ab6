/*
 * Renders brands as checkable rows and keeps the selection in checkedItems, apart from the
 * displayed items. Assigning items redraws the whole list. Clicking a row adds or removes its
 * brand and redraws only that row. bind sets the text colour and check icon from membership in
 * checkedItems.
 */
package com.brisavel.sabotage.ui.filter.brands

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.BrandEntity

class BrandsRecyclerAdapter: RecyclerView.Adapter<BrandsRecyclerAdapter.CountryViewHolder>() {

    /**
     * Every assignment triggers a full redraw, including assignments made on each search
     * keystroke.
     */
    var items : List<BrandEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * Kept apart from items, so a checked brand stays checked while a search hides it. Membership
     * uses BrandEntity equality through contains.
     */
    val checkedItems = arrayListOf<BrandEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CountryViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.item_list_checkable, parent, false)
        return CountryViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) {
        holder.bind(items[position])
    }

    private fun isChecked(brand: BrandEntity): Boolean {
        return checkedItems.contains(brand)
    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(brand: BrandEntity) {
            // The listener is set again on every bind, so it always toggles the brand currently
            // shown in this recycled row.
            itemView.setOnClickListener {
                if(isChecked(brand)) {
                    checkedItems.remove(brand)
                } else {
                    checkedItems.add(brand)
                }
                // Rebinds just this row so its colour and check icon show the new state.
                notifyItemChanged(adapterPosition)
            }
            itemView.findViewById<TextView>(com.brisavel.R.id.tv_list_checkable_name).text = brand.name
            itemView.findViewById<TextView>(com.brisavel.R.id.tv_list_checkable_name).setTextColor(
                if(isChecked(brand)) ContextCompat.getColor(itemView.context, R.color.pigeon_post) else Color.BLACK
            )
            itemView.findViewById<ImageView>(com.brisavel.R.id.iv_list_checkable_checked).visibility = if(isChecked(brand)) View.VISIBLE else View.GONE
        }
    }
}
