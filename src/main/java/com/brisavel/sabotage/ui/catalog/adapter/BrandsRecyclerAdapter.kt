/*
 * Shows a list of brand names, one row per BrandEntity, and passes the tapped row's brand to the
 * callback given at construction. Assigning items replaces the whole list and redraws every row.
 */
package com.brisavel.sabotage.ui.catalog.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.BrandEntity

class BrandsRecyclerAdapter(private val brandClickListener: (BrandEntity) -> Unit) :
    RecyclerView.Adapter<BrandsRecyclerAdapter.BrandViewHolder>() {
    /**
     * Each assignment triggers a full redraw, with no per-row diffing.
     */
    var items: List<BrandEntity> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrandViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_brand, parent, false)

        return BrandViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.count()
    }

    override fun onBindViewHolder(holder: BrandViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class BrandViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * The click listener is set again on every bind so that a recycled row reports the brand
         * it now shows, not an earlier one.
         */
        fun bind(brand: BrandEntity) {
            itemView.setOnClickListener {
                brandClickListener.invoke(brand)
            }
            itemView.findViewById<TextView>(com.brisavel.R.id.tv_brand_name).text = brand.name
        }
    }
}
