/*
 * Room entity for the regions table. The properties key and parentKey are stored in the columns id
 * and countryId, so SQL queries must use the column names.
 */
package com.brisavel.sabotage.data.entity.catalog

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity(tableName = "regions")
data class RegionEntity(
    @PrimaryKey @ColumnInfo(name = "id") val key: String,
    @ColumnInfo(name = "countryId") val parentKey: String?,
    val value: String
): Serializable
