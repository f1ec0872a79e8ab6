/*
 * Lists push messages in a RecyclerView, and each row shows its text and a close icon. Assigning
 * items redraws every row. Tapping close sets the hide flag on that same entity object and passes
 * it to closePushListener, which decides what happens next.
 */
package com.brisavel.sabotage.ui.profile.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.user.PushEntity
import kotlin.properties.Delegates

class PushAdapter(private val closePushListener: (PushEntity) -> Unit) :
                                                                RecyclerView.Adapter<PushAdapter.PushViewHolder>() {

    /**
     * Any assignment, even of an equal list, triggers a full notifyDataSetChanged.
     */
    var items: List<PushEntity> by Delegates.observable(listOf()) { _, _, _ ->
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PushViewHolder {
        return PushViewHolder(
            LayoutInflater.from(parent.context).inflate(
                R.layout.item_push,
                parent,
                false
            )
        )
    }

    override fun onBindViewHolder(holder: PushViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    inner class PushViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(push: PushEntity) {
            // The click listener is set again on every bind, so a recycled row always reports the
            // entity it currently shows.
            itemView.findViewById<ImageView>(com.brisavel.R.id.ivClose).setOnClickListener {
                push.hide = true
                closePushListener.invoke(push)
            }
            itemView.findViewById<TextView>(com.brisavel.R.id.tvMessage).text = push.message
        }
    }
}
