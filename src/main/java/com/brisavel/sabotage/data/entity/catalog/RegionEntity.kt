package com.brisavel.sabotage.data.entity.catalog

import java.io.Serializable

/**
 * Serializable entry keyed by key; parentKey may be null.
 */
data class RegionEntity(
    val key: String,
    val parentKey: String?,
    val value: String
): Serializable
