/*
 * Room table of push messages keyed by id, with a mutable hide flag stored per row.
 */
package com.brisavel.sabotage.data.entity.user

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "push")
data class PushEntity(
    @PrimaryKey val id: Int,
    val message: String,
    val group: String,
    var hide: Boolean = false
)
