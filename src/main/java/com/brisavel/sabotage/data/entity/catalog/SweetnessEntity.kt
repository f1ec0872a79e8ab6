package com.brisavel.sabotage.data.entity.catalog

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A catalog entry: key is the id the products refer to, value its name.
 */
@Entity(tableName = "sweetness")
data class SweetnessEntity(
    @PrimaryKey @ColumnInfo(name = "id") val key: String,
    val value: String
): Serializable
