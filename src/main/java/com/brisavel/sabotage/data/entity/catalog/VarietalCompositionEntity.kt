package com.brisavel.sabotage.data.entity.catalog

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.io.Serializable

/**
 * A grape variety of the filter, known by its name.
 */
@Entity(tableName = "varietal_composition")
data class VarietalCompositionEntity(
    @PrimaryKey val name: String
): Serializable
