/*
 * Shows companies in a RecyclerView list whose updates are diffed by CompanyDiffCallback, and
 * highlights the company whose id equals defaultCompanyId. The highlighted company gets its name
 * and code in the theme's primary color and a checked radio button. A tap on the row goes to
 * onCompanyClick, and a change of the radio button goes to onCompanySelected. Changing
 * defaultCompanyId does not rebind anything, so rows show a new value only when they are next
 * bound.
 */
package com.brisavel.sabotage.ui.company.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.brisavel.sabotage.R
import com.brisavel.sabotage.data.entity.company.CompanyEntity
import com.brisavel.sabotage.utils.getColorFromAttr
import kotlinx.android.synthetic.main.item_company.view.*

class CompanyListAdapter(
        private val onCompanyClick: (CompanyEntity) -> Unit,
        private val onCompanySelected: (CompanyEntity) -> Unit
) :
    ListAdapter<CompanyEntity, CompanyListAdapter.CompanyViewHolder>(CompanyDiffCallback()) {

    // Compared with each company's id in bind to choose the highlighted, checked row.
    var defaultCompanyId = ""

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompanyViewHolder {
        return CompanyViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.item_company, parent, false))
    }

    override fun onBindViewHolder(holder: CompanyViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class CompanyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(company: CompanyEntity) {
            val context = itemView.context
            itemView.root.setOnClickListener { onCompanyClick(company) }
            // Detach the listener so restoring the checked state does not report a selection
            itemView.radiobutton_selected.setOnCheckedChangeListener(null)
            // Both branches set the colors and the checked state because a recycled holder may
            // still carry the previous row's state.
            if (company.id == defaultCompanyId) {
                itemView.text_company_name.setTextColor(context.getColorFromAttr(R.attr.colorPrimary))
                itemView.text_company_code.setTextColor(context.getColorFromAttr(R.attr.colorPrimary))
                itemView.radiobutton_selected.isChecked = true
            } else {
                itemView.text_company_name.setTextColor(ContextCompat.getColor(context,
                                                                               R.color.company_list_item_default_color))
                itemView.text_company_code.setTextColor(ContextCompat.getColor(context,
                                                                               R.color.company_list_item_default_color))
                itemView.radiobutton_selected.isChecked = false
            }
            // Fires on any change, unchecking included, and always reports the company this holder
            // was last bound to.
            itemView.radiobutton_selected.setOnCheckedChangeListener { _, _ ->
                onCompanySelected(company)
            }
            itemView.text_company_name.text = company.name
            // Inserts the company's edrpou into the text_edrpo format string.
            itemView.text_company_code.text = String.format(context.getString(R.string.text_edrpo), company.edrpou)
        }

    }

}
