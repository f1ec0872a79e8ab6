/*
 * Turns a list of regions into a RecyclerView with one select-all header row followed by one
 * checkable row per region. Position 0 is always the header, so the item count and item lookups
 * are shifted by one. Selection is kept in checkedItems, which the owning dialog seeds and later
 * reads. Rows toggle their membership on tap unless regionsLocked is set, and the header replaces
 * the whole set with the currently shown items before calling the select-all callback.
 */
package com.brisavel.sabotage.ui.filter.countries.regions

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.catalog.RegionEntity

class RegionsRecyclerAdapter(
    private val onSelectAllRegionsListener: () -> Unit,
    private val regionsLocked: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var VIEW_TYPE_HEADER = 0
    private val VIEW_TYPE_LIST = 1

    var items: List<RegionEntity> = listOf()
        set(value) {
            field = value

            // Assigning a new list redraws every row, including the header.
            notifyDataSetChanged()
        }

    /**
     * Mutated directly by the owning dialog as well as by row and header clicks; membership
     * decides each row's check icon and text color.
     */
    val checkedItems = arrayListOf<RegionEntity>()

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_TYPE_HEADER else VIEW_TYPE_LIST
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == VIEW_TYPE_HEADER) {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_region_recycler_header, parent, false)
            ViewHolderHeader(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_list_checkable, parent, false)
            CountryViewHolder(view)
        }
    }

    /**
     * The extra row is the header: with 3 regions there are 4 rows, and position 1 binds items[0].
     */
    override fun getItemCount() = items.size + 1

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewHolderHeader) {
            holder.bind()
        } else if (holder is CountryViewHolder) {
            val region = items[position - 1]
            holder.bind(region)
        }
    }

    inner class ViewHolderHeader(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind() {
            itemView.findViewById<Button>(com.brisavel.R.id.b_select_all).setOnClickListener {
                checkedItems.clear()
                // Takes the items currently shown, so after a search filter only the matching
                // regions end up checked.
                checkedItems.addAll(items)

                notifyDataSetChanged()
                onSelectAllRegionsListener.invoke()
            }
        }
    }

    inner class CountryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(region: RegionEntity) {

            // With regionsLocked no click listener is attached, so the selection stays fixed, and
            // every row is drawn in the checked text color.
            if (!regionsLocked) {
                itemView.setOnClickListener {
                    if (isChecked(region)) {
                        checkedItems.remove(region)
                    } else {
                        checkedItems.add(region)
                    }

                    // Only this row is rebound, at its current adapter position rather than the
                    // position it was bound at.
                    notifyItemChanged(adapterPosition)
                }
            }

            itemView.findViewById<TextView>(com.brisavel.R.id.tv_list_checkable_name).text = region.value

            itemView.findViewById<TextView>(com.brisavel.R.id.tv_list_checkable_name).setTextColor(
                if (isChecked(region) || regionsLocked) ContextCompat.getColor(itemView.context, R.color.pigeon_post) else Color.BLACK
            )

            val ivCheckbox = itemView.findViewById<ImageView>(com.brisavel.R.id.iv_list_checkable_checked)

            ivCheckbox.visibility = if (isChecked(region)) View.VISIBLE else View.GONE
        }
    }

    private fun isChecked(region: RegionEntity): Boolean {
        return checkedItems.contains(region)
    }
}
