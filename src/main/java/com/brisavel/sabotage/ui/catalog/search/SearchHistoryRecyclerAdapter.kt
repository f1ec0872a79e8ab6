/*
 * Shows past search requests in a RecyclerView, one row each with the request text. The caller
 * assigns items, which redraws the whole list. Each bound row sends its request string to the
 * click callback, or closes its swipe layout and sends the entry's id to the delete callback.
 */
package com.brisavel.sabotage.ui.catalog.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.HistoryResponse

import kotlinx.android.synthetic.main.item_search_history.view.*

class SearchHistoryRecyclerAdapter(
    private val itemHistoryClickListener: (String) -> Unit,
    private val itemHistoryDeleteListener: (Int) -> Unit
) : RecyclerView.Adapter<SearchHistoryRecyclerAdapter.HistoryViewHolder>() {
    var items: List<HistoryResponse> = emptyList()
        set(value) {
            field = value
            // The whole list is refreshed without diffing, so every visible row rebinds even when
            // only one entry changes.
            notifyDataSetChanged()
        }

    inner class HistoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(history: HistoryResponse) {
            // Listeners are set again on every bind, so a recycled view reports its current entry
            // and not the one it showed before.
            itemView.flSearchHistory.setOnClickListener { itemHistoryClickListener(history.request) }
            itemView.flRemoveSearchHistory.setOnClickListener {
                itemView.swipeLayout.close(false)
                itemHistoryDeleteListener(history.id)
            }

            itemView.tvName.text = history.request
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HistoryViewHolder =
        HistoryViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_search_history, parent, false))

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: HistoryViewHolder, position: Int) {
        holder.bind(items[position])
    }
}
