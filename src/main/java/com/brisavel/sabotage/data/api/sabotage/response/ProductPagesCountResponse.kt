package com.brisavel.sabotage.data.api.sabotage.response

/**
 * count may be null when the server has none to report.
 */
data class ProductPagesCountResponse(
    val count: Int?
)
