/*
 * Room row in table delivery, with id and deliveryPrice stored under the columns deliveryType and
 * price.
 */
package com.brisavel.sabotage.data.entity.order

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * deliveryExpressPrice may be null, but is 0f when not given.
 */
@Entity(tableName = "delivery")
data class DeliveryEntity(
    @PrimaryKey @ColumnInfo(name = "deliveryType") val id: Int,
    val paramId: String,
    @ColumnInfo(name = "price") val deliveryPrice: Float,
    val freeShippingUpperLimit: Float,
    val deliveryExpressPrice: Float? = 0f
)
