/*
 * Shows news titles in a RecyclerView list and reports taps to the caller through onItemClick.
 * Assigning items runs autoNotify with the old and new lists, so callers must replace the whole
 * list rather than mutate it. Each row is bound by NewsViewHolder, which switches read items to a
 * regular font and black text.
 */
package com.brisavel.sabotage.ui.news

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.sabotage.response.NewsResponse
import com.brisavel.sabotage.ext.autoNotify
import android.view.View
import kotlin.properties.Delegates

class NewsAdapter(
    private val onItemClick: (NewsResponse) -> Unit
) : RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {

    // Items are matched by id when computing change notifications
    var items: List<NewsResponse> by Delegates.observable(emptyList()) { _, old, new ->
        autoNotify(old, new) { o, n -> o.id == n.id }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_news, parent, false)
        return NewsViewHolder(view)
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        // Rows are marked non-recyclable, so a holder given the read style is not reused for an
        // unread item. This matters because bind only sets that style and never resets it for
        // unread rows.
        holder.setIsRecyclable(false)
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    inner class NewsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(news: NewsResponse) {
            itemView.setOnClickListener {
                onItemClick(news)
            }
            val tvTitle = itemView.findViewById<TextView>(com.brisavel.R.id.tv_news)
            tvTitle.text = news.title
            if (news.isRead) {
                tvTitle.typeface = ResourcesCompat.getFont(tvTitle.context, R.font.montserrat_regular)
                tvTitle.setTextColor(tvTitle.context.resources.getColor(android.R.color.black))
            }
        }
    }
}
