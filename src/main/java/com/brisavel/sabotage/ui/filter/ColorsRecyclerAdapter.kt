/*
 * Shows colours the user toggles on and off, and keeps the chosen colour keys in checkedColors for
 * the caller to read. Each tap adds or removes the key and redraws all rows. Every bind works out
 * the highlight again from that list, so checked state follows keys rather than positions and
 * survives a new items list.
 */
package com.brisavel.sabotage.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.ColorEntity

import kotlinx.android.synthetic.main.item_filter_color.view.*

class ColorsRecyclerAdapter() :
        RecyclerView.Adapter<ColorsRecyclerAdapter.ColorViewHolder>() {

    var items: List<ColorEntity> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Not cleared when items is replaced, so keys missing from the new list stay selected.
    val checkedColors = ArrayList<String>()

    private fun isColorChecked(colorId: String) = checkedColors.contains(colorId)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ColorViewHolder {
        return ColorViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_filter_color, parent, false))
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: ColorViewHolder, position: Int) = holder.bind(items[position])

    inner class ColorViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(color: ColorEntity) {
            itemView.setOnClickListener {
                if (isColorChecked(color.key)) checkedColors.remove(color.key)
                else checkedColors.add(color.key)
                notifyDataSetChanged()
            }
            // Resource id 0 clears the background, which removes the highlight left on a recycled
            // row.
            itemView.iv_item_filter_color_image.setBackgroundResource(if (isColorChecked(color.key)) {
                R.drawable.bg_filter_color_selected
            } else 0)
            itemView.iv_item_filter_color_image.setImageResource(color.drawableResId)
            // The orange color gets a shortened label
            itemView.tv_item_filter_color_name.text = if (color.value == "оранжеве") "Оранж" else color.value.toLowerCase().capitalize()
        }
    }
}
