package com.brisavel.sabotage.data.entity.favorite

/**
 * No defaults here, so every caller must supply id, count and local explicitly.
 */
data class FavoriteItemEntity(
    val id: Int,
    val count: Int,
    val local: Boolean
)
