/*
 * Request body for a B2C discount calculation, made of a date and a list of items; the client,
 * source and both discount lists default to empty.
 */
package com.brisavel.sabotage.data.api.discount.request

data class CalculateB2CDiscountRequest(
    val date: String,
    val clientID: String = "",
    val source: String = "",
    val amount: Float,
    val onlyCashierMessages: Boolean = false,
    val items: List<CalculateB2CDiscountItem>,
    val positionalDiscountBarcodes: List<String> = emptyList(),
    val disabledDiscounts: List<String> = emptyList()
)
