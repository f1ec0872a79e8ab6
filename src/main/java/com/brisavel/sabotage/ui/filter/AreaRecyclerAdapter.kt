/*
 * Shows a list of text chips built from pairs of a label and an integer id, each with a remove
 * icon. Assigning items redraws every row. Tapping a remove icon passes the row's current adapter
 * position and the pair's id to the constructor's function reference. The adapter never changes
 * its own list, so the caller must assign a new one.
 */
package com.brisavel.sabotage.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R

import kotlinx.android.synthetic.main.item_filter_chips.view.*

import kotlin.reflect.KFunction

class AreaRecyclerAdapter(
        private val removeClickListener: KFunction<Unit>
) : RecyclerView.Adapter<AreaRecyclerAdapter.AreaViewHolder>() {

    var items: List<Pair<String, Int>> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AreaViewHolder {
        return AreaViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_filter_chips, parent, false))
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AreaViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class AreaViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(pair: Pair<String, Int>) {
            // The listener is set again on every bind, so a recycled view always reports the pair
            // it currently shows.
            itemView.iv_item_filter_chips_remove.setOnClickListener {
                // The listener is a reference to a function taking (position, id)
                @Suppress("UNCHECKED_CAST")
                (removeClickListener as (Int, Int) -> Unit)(adapterPosition, pair.second)
            }
            itemView.tv_item_filter_chips_text.text = pair.first
        }
    }
}
