/*
 * Room entity for the brands table: an id primary key and an optional name, made Serializable.
 */
package com.brisavel.sabotage.data.entity.catalog

import androidx.room.Entity
import androidx.room.PrimaryKey

import java.io.Serializable

@Entity(tableName = "brands")
data class BrandEntity(@PrimaryKey val id: String, val name: String?): Serializable
