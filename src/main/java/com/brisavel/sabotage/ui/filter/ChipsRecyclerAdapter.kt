/*
 * Shows plain strings as chips, each with a remove icon. Tapping the icon passes only the row's
 * adapter position to the callback. The adapter never edits its own list, so the callback must
 * assign a new items list for the chip to disappear.
 */
package com.brisavel.sabotage.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R

import kotlinx.android.synthetic.main.item_filter_chips.view.*

class ChipsRecyclerAdapter(
        private val removeClickListener: (Int) -> Unit
) : RecyclerView.Adapter<ChipsRecyclerAdapter.ChipsViewHolder>() {

    var items: List<String> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ChipsViewHolder {
        return ChipsViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_filter_chips, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: ChipsViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class ChipsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(string: String) {
            // adapterPosition is read when the tap happens, so it reflects any moves made after
            // binding.
            itemView.iv_item_filter_chips_remove.setOnClickListener { removeClickListener(adapterPosition) }
            itemView.tv_item_filter_chips_text.text = string
        }
    }
}
