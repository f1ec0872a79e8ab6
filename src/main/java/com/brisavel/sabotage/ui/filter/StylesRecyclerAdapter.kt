/*
 * Shows a list of styles as checkboxes and keeps the user's picks in checkedStyles, which outlives
 * scrolling and view reuse. Assigning items redraws the whole list. Each bind first installs a new
 * checkbox listener and then sets the box from checkedStyles, so a reused row shows the state of
 * the style it now holds.
 */
package com.brisavel.sabotage.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.StyleEntity
import kotlinx.android.synthetic.main.item_filter_check_box.view.*

class StylesRecyclerAdapter : RecyclerView.Adapter<StylesRecyclerAdapter.StyleViewHolder>() {

    var items: List<StyleEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    // Holds StyleEntity objects matched with equals. It is not cleared when items is replaced.
    val checkedStyles = arrayListOf<StyleEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StyleViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter_check_box, parent, false)
        return StyleViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: StyleViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class StyleViewHolder(itemView: View) : ViewHolder(itemView) {
        fun bind(style: StyleEntity) {
            // This listener is attached before isChecked is set below, so that programmatic change
            // runs through it with the current style. The add is guarded and the remove finds
            // nothing, so the list is left as it was.
            itemView.cb_item_filter_check_box.setOnCheckedChangeListener { compoundButton, isChecked ->
                if (isChecked){
                    if (!checkedStyles.contains(style)) checkedStyles.add(style)
                }else{
                    checkedStyles.remove(style)
                }
                // Refresh only on user taps, not when the state is set during binding
                if (compoundButton.isPressed){
                    notifyDataSetChanged()
                }
            }

            itemView.cb_item_filter_check_box.isChecked = checkedStyles.contains(style)
            itemView.cb_item_filter_check_box.text = style.value
        }
    }

}
