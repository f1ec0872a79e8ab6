/*
 * Binds varietal composition entities to checkable rows and keeps the checked set separately from
 * the displayed items. Assigning items redraws the whole list. A click on a row adds its entity to
 * checkedItems or removes it, then redraws only that row. Checked state is tested by equality, so
 * a selection survives when the owner swaps in a filtered list that holds equal entities.
 */
package com.brisavel.sabotage.ui.filter.varietalcomposition

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.VarietalCompositionEntity

class VarietalCompositionRecyclerAdapter :
    RecyclerView.Adapter<VarietalCompositionRecyclerAdapter.CountryViewHolder>() {

    /**
     * Every assignment, including one of the same list, triggers a full redraw through
     * notifyDataSetChanged.
     */
    var items = listOf<VarietalCompositionEntity>()
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    /**
     * The owner reads and refills this list directly; it is not cleared when items change.
     */
    val checkedItems = ArrayList<VarietalCompositionEntity>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = CountryViewHolder(
        LayoutInflater.from(parent.context).inflate(R.layout.item_list_checkable, parent, false)
    )

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: CountryViewHolder, position: Int) =
        holder.bind(items[position])

    /**
     * This is a linear scan that uses the entity's equals.
     */
    private fun isChecked(item: VarietalCompositionEntity) = checkedItems.contains(item)

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(varietalCompositionEntity: VarietalCompositionEntity) {
            itemView.apply {
                // The listener is reattached on each bind so that it toggles the entity now shown
                // in this row.
                setOnClickListener {
                    if(isChecked(varietalCompositionEntity)) {
                        checkedItems.remove(varietalCompositionEntity)
                    } else {
                        checkedItems.add(varietalCompositionEntity)
                    }
                    // Rebinding just this row refreshes both the text colour and the check icon.
                    notifyItemChanged(adapterPosition)
                }

                findViewById<TextView>(com.brisavel.R.id.tv_list_checkable_name).apply {
                    text = varietalCompositionEntity.name
                    // Checked rows use the pigeon_post colour; unchecked rows are black.
                    setTextColor(if(isChecked(varietalCompositionEntity)) ContextCompat.getColor(itemView.context, R.color.pigeon_post) else Color.BLACK)
                }

                findViewById<ImageView>(com.brisavel.R.id.iv_list_checkable_checked).apply {
                    // GONE rather than INVISIBLE, so the icon takes no space in unchecked rows.
                    visibility = if(isChecked(varietalCompositionEntity)) View.VISIBLE else View.GONE
                }
            }
        }
    }

}
