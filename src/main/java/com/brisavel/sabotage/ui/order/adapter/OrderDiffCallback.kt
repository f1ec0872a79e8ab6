/*
 * Lets DiffUtil pair old and new orders by id, so an order whose fields change is rebound in place
 * rather than removed and added again; equals decides whether a rebind is needed.
 */
package com.brisavel.sabotage.ui.order.adapter

import androidx.recyclerview.widget.DiffUtil
import com.brisavel.sabotage.data.entity.order.OrderEntity

/**
 * Orders are the same item when their ids match, and unchanged when the entities are equal.
 */
class OrderDiffCallback : DiffUtil.ItemCallback<OrderEntity>() {

    override fun areItemsTheSame(oldItem: OrderEntity, newItem: OrderEntity) = oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: OrderEntity, newItem: OrderEntity) = oldItem == newItem
}
