/*
 * Shows structural types as toggleable text chips and collects the chosen names in
 * checkedStructuralTypes. A tap adds or removes the type's name and redraws every row. Binding
 * then picks both the background and the text colour from membership in that list. Selection is
 * keyed by name, so two entries with equal names toggle together.
 */
package com.brisavel.sabotage.ui.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.StructuralTypesEntity
import com.brisavel.sabotage.utils.getColorFromAttr

import kotlinx.android.synthetic.main.item_filter_farming.view.*

class StructuralTypesRecyclerAdapter :
        RecyclerView.Adapter<StructuralTypesRecyclerAdapter.StructuralTypeViewHolder>() {

    var items: List<StructuralTypesEntity> = listOf()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    // Filled only by row taps here and kept when items is replaced.
    val checkedStructuralTypes = ArrayList<String>()

    private fun isTypesChecked(type: String) = checkedStructuralTypes.contains(type)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StructuralTypeViewHolder {
        return StructuralTypeViewHolder(LayoutInflater.from(parent.context)
                .inflate(R.layout.item_filter_farming, parent, false))
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: StructuralTypeViewHolder, position: Int) = holder.bind(items[position])

    inner class StructuralTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(type: StructuralTypesEntity) {
            itemView.setOnClickListener {
                if (isTypesChecked(type.name)) checkedStructuralTypes.remove(type.name)
                else checkedStructuralTypes.add(type.name)
                notifyDataSetChanged()
            }
            // Each branch sets the text colour as a side effect before yielding the drawable, so
            // colour and background change together. Checked rows get contrast text on the checked
            // background, and unchecked rows get the primary colour on the unchecked one.
            itemView.tv_item_filter_farming.setBackgroundResource(if (isTypesChecked(type.name)) {
                itemView.tv_item_filter_farming.setTextColor(getColorFromAttr(itemView.tv_item_filter_farming.context, R.attr.colorContrastText))

                R.drawable.bg_cb_checked
            } else {
                itemView.tv_item_filter_farming.setTextColor(getColorFromAttr(itemView.tv_item_filter_farming.context, R.attr.colorPrimary))
                R.drawable.bg_cb_unchecked
            })

            // Only the shown label is capitalized; the name stored in the checked list keeps its
            // original case.
            itemView.tv_item_filter_farming.text = type.name.capitalize()
        }
    }
}
