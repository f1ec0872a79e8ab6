package com.brisavel.sabotage.data.entity.user

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id of a news item the user has read.
 */
@Entity(tableName = "news")
data class NewsEntity(
    @PrimaryKey val id: Long
)
