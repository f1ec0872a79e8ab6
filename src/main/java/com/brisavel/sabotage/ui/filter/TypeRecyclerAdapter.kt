/*
 * Shows types as toggle labels and keeps the picked type values in checkedTypes. A tap flips the
 * value's membership and rebinds every row. Bind styles each label purely from that membership, so
 * what the list shows follows checkedTypes after each tap.
 */
package com.brisavel.sabotage.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.TypeEntity
import com.brisavel.sabotage.utils.getColorFromAttr
import kotlinx.android.synthetic.main.item_filter_type.view.*

class TypeRecyclerAdapter : RecyclerView.Adapter<TypeRecyclerAdapter.TypeViewHolder>() {

    var items: List<TypeEntity> = emptyList()
        set(value) {
            field = value
            notifyDataSetChanged()
        }
    // Keyed by the type's value string, so items with equal values toggle together. It is not
    // cleared when items changes.
    val checkedTypes = arrayListOf<String>()

    private fun isTypesChecked(type: String) = checkedTypes.contains(type)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_filter_type, parent, false)
        return TypeViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: TypeViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class TypeViewHolder(itemView: View) : ViewHolder(itemView) {
        fun bind(type: TypeEntity) {
            // Set on each bind, replacing the handler left from the item this view showed before
            // reuse.
            itemView.setOnClickListener {
                if (isTypesChecked(type.value)){
                    checkedTypes.remove(type.value)
                }else{
                    checkedTypes.add(type.value)
                }
                notifyDataSetChanged()
            }
            itemView.tv_item_filter_type.let {
                // Both colours come from theme attributes: contrast text on the checked background
                // and the primary colour on the unchecked one.
                if (isTypesChecked(type.value)) {
                    it.setTextColor(itemView.tv_item_filter_type.context.getColorFromAttr(R.attr.colorContrastText))
                    it.setBackgroundResource(R.drawable.bg_cb_checked)
                } else {
                    it.setTextColor(itemView.tv_item_filter_type.context.getColorFromAttr(R.attr.colorPrimary))
                    it.setBackgroundResource(R.drawable.bg_cb_unchecked)
                }
            }
            // Only the displayed text is capitalised, while checkedTypes stores the raw value; for
            // example, "boots" is shown as "Boots" but stored as "boots".
            itemView.tv_item_filter_type.text = type.value.capitalize()
        }
    }

}
