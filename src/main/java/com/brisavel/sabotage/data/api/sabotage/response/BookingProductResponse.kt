/*
 * Pairs a customer id and raw dateTo text with a WinePreview; quantity defaults to zero.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class BookingProductResponse (
    var customerId: String,
    var dateTo: String,
    var quantity: Int = 0,
    val winePreview: WinePreview,
)
