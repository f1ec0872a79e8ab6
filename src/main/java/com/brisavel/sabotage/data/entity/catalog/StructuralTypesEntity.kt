package com.brisavel.sabotage.data.entity.catalog

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A farming kind (structural type) of the filter.
 */
@Entity(tableName = "structural_types")
data class StructuralTypesEntity(
    @PrimaryKey val id: Int,
    val name: String
): Serializable
