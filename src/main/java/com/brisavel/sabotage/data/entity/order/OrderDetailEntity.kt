/*
 * Room row in order_detail for one item of an order, keyed by id, so many rows may share an
 * orderId.
 */
package com.brisavel.sabotage.data.entity.order

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Only brand, country and favorite can change after construction.
 */
@Entity(tableName = "order_detail")
data class OrderDetailEntity(
    val orderId: Int,
    val uuid: String,
    val amount: Int,
    val article: String,
    var brand: String,
    var country: String,
    val farming: String?,
    var favorite: Boolean,
    val grapeSort: String?,
    @PrimaryKey val id: Int,
    val imageUrl: String,
    val itemId: String,
    val name: String,
    val price: Int,
    val qty: Int,
    val stock: Int,
    val orderGroupId: String,
    val visible: Boolean,
    val visibleB2c: Boolean
)
