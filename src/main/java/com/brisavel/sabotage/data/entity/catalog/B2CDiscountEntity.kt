/*
 * Room entity for the b2c_discount table, one row per parameter string (its primary key), holding
 * two integer attributes.
 */
package com.brisavel.sabotage.data.entity.catalog

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "b2c_discount")
data class B2CDiscountEntity(
    @PrimaryKey val parameter: String,
    val attribute1: Int,
    val attribute2: Int,
)
