/*
 * Lists email addresses, each row showing the address and a delete icon that passes that address
 * to emailRemoveListener. The adapter never removes an item itself, so the caller must assign a
 * new items list, and the setter then redraws every row.
 */
package com.brisavel.sabotage.ui.company.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import kotlinx.android.synthetic.main.item_email.view.*

class EmailRecyclerAdapter(private val emailRemoveListener: (String) -> Unit) : RecyclerView.Adapter<EmailRecyclerAdapter.EmailViewHolder>() {

    // Replacing the list calls notifyDataSetChanged, so all rows rebind without per-item
    // animations.
    var items: List<String> = emptyList()
            set(value) {
                field = value
                notifyDataSetChanged()
            }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): EmailViewHolder =
        EmailViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_email, parent, false))

    override fun onBindViewHolder(holder: EmailViewHolder, position: Int) = holder.bind(items[position])

    override fun getItemCount(): Int = items.size

    inner class EmailViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(email: String) {
            itemView.tv_email.text = email
            itemView.iv_delete.setOnClickListener { emailRemoveListener(email) }
        }

    }

}
