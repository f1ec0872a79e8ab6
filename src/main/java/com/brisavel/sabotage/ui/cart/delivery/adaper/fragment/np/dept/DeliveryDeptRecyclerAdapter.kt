/*
 * Lists department descriptions in checkable rows and passes any tapped department to the callback
 * it receives. A new list is shown by assigning it to items, which redraws every row.
 */
package com.brisavel.sabotage.ui.cart.delivery.adaper.fragment.np.dept

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.api.np.response.DeptResponse

class DeliveryDeptRecyclerAdapter(
        private val itemClicked: (DeptResponse.DeptResponseItem) -> Unit
): RecyclerView.Adapter<DeliveryDeptRecyclerAdapter.DeptHolder>() {

    var items: List<DeptResponse.DeptResponseItem> = listOf()
        set(value) {
            field = value
            // Refreshes everything: each assignment rebinds all visible rows, with no diffing or
            // animations.
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DeptHolder {
        return DeptHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_list_checkable, parent, false))
    }

    override fun getItemCount() = items.size

    override fun onBindViewHolder(holder: DeptHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class DeptHolder(itemView: View): RecyclerView.ViewHolder(itemView) {

        fun bind(deptItem: DeptResponse.DeptResponseItem) {
            // The listener is set again on every bind, so a recycled holder reports the item it
            // now shows.
            itemView.setOnClickListener { itemClicked(deptItem) }

            itemView.findViewById<TextView>(com.brisavel.R.id.tv_list_checkable_name).text = deptItem.description
        }

    }

}
