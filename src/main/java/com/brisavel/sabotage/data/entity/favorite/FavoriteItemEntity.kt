/*
 * Room row in table favorite, keyed by id, with a count and a local flag.
 */
package com.brisavel.sabotage.data.entity.favorite

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "favorite")
data class FavoriteItemEntity(
    @PrimaryKey val id: Int,
    val count: Int,
    val local: Boolean
)
