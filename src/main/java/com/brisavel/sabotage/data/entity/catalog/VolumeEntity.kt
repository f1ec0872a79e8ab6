/*
 * Holds a Room row whose only column, a float, is its primary key.
 */
package com.brisavel.sabotage.data.entity.catalog

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "volumes")
data class VolumeEntity (
        @PrimaryKey val value: Float
)
