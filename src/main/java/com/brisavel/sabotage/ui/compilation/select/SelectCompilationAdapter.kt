/*
 * Shows the user's compilations as rows to pick from. The fragment replaces items, each row binds
 * one compilation, and tapping an enabled row reports its id through the selectCompilation
 * callback. The row whose id equals currentCompilation is greyed out and disabled, so it cannot be
 * picked again.
 */
package com.brisavel.sabotage.ui.compilation.select

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.brisavel.sabotage.R
import com.brisavel.sabotage.ui.compilation.CompilationSimpleModel
import com.brisavel.sabotage.utils.getColorFromAttr

import kotlinx.android.synthetic.main.item_compilation_select.view.*

class SelectCompilationAdapter(
    private val selectCompilation: (id: Int) -> Unit,
    private val currentCompilation: Int
) : RecyclerView.Adapter<SelectCompilationAdapter.CompilationViewHolder>() {

    var items = listOf<CompilationSimpleModel>()
        set(value) {
            // Each assignment rebinds the whole list. There is no diffing, so even an identical
            // list triggers a full redraw.
            field = value
            notifyDataSetChanged()
        }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CompilationViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_compilation_select, parent, false)

        return CompilationViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: CompilationViewHolder, position: Int) {
        holder.bind(items[position])
    }

    inner class CompilationViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        /**
         * Captured once per holder, before any bind, so that a recycled row that was greyed out
         * can get its original colours back.
         */
        private val defaultNameColors = itemView.tvName.textColors

        fun bind(compilation: CompilationSimpleModel) = with(itemView) {

            if (compilation.id == currentCompilation) {
                clSelectCompilation.isEnabled = false
                tvName.setTextColor(context.getColorFromAttr(R.attr.colorViewDisabled))
            } else {
                clSelectCompilation.isEnabled = true
                tvName.setTextColor(defaultNameColors)
                clSelectCompilation.setOnClickListener {
                    selectCompilation.invoke(compilation.id)
                }
            }

            tvName.text = compilation.name
        }
    }
}
