/*
 * Room table of product types, keyed by their only column, value.
 */
package com.brisavel.sabotage.data.entity.catalog

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

@Entity(tableName = "types")
data class TypeEntity(
    @PrimaryKey val value: String
): Serializable
