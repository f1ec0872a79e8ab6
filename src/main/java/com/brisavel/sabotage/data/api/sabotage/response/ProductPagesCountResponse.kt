package com.brisavel.sabotage.data.api.sabotage.response

/**
 * The number of products matching the filter.
 */
data class ProductPagesCountResponse(
    val count: Int
)
