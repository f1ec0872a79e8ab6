package com.brisavel.sabotage.data.entity.catalog

/**
 * Wraps a single numeric volume value.
 */
data class VolumeEntity (
        val value: Float
)
