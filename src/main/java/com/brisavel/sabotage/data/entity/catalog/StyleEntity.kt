/*
 * Room table of styles: one column, value, which is also the key.
 */
package com.brisavel.sabotage.data.entity.catalog

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "styles")
data class StyleEntity(
    @PrimaryKey val value: String
): Serializable
