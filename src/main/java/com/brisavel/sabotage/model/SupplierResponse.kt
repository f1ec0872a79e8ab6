/*
 * Holds supplier data with minimum order limits and optional promo codes.
 */
package com.brisavel.sabotage.model

data class SupplierResponse(
    val id: String,
    val minOrderAmount: Double,
    val minOrderQuantity: Int,
    val name: String,
    val photo: String,
    val promocodes: PromoCodes?
)
