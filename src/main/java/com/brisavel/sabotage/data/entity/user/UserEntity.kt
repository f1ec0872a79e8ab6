/*
 * Room row for the user's profile; userId defaults to 1, so rows share one primary key unless a
 * caller passes another.
 */
package com.brisavel.sabotage.data.entity.user

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "user")
data class UserEntity(
    @PrimaryKey val userId: Int = 1, //у нас всегда только один юзер
    val id: Int,
    val uuid: String,
    val name: String,
    val phone: String,
    val email: String,
    var sub: String
)
