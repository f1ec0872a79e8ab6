/*
 * Item callback the list differ uses to decide which company rows to keep, move or rebind.
 */
package com.brisavel.sabotage.ui.company.adapter

import androidx.recyclerview.widget.DiffUtil
import com.brisavel.sabotage.data.entity.company.CompanyEntity

/**
 * Companies are the same item when their ids match, and unchanged when the entities are equal.
 */
class CompanyDiffCallback : DiffUtil.ItemCallback<CompanyEntity>() {

    /**
     * Same id with changed fields means a rebind in place, not a removal and insert.
     */
    override fun areItemsTheSame(oldItem: CompanyEntity, newItem: CompanyEntity) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: CompanyEntity, newItem: CompanyEntity) = oldItem == newItem
}
