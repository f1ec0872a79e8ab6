/*
 * Room table of access-token data; id defaults to 1, so rows built without an id all use primary
 * key 1.
 */
package com.brisavel.sabotage.data.entity.user

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "token")
data class TokenEntity(
    @PrimaryKey val id: Int = 1,
    val accessToken: String,
    val expirationDate: Long,
    val refreshToken: String,
    val tokenType: String,
    val type: String,
)
