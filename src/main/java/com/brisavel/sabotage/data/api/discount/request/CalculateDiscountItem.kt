/*
 * Describes one line of a discount calculation request as an immutable data value.
 */
package com.brisavel.sabotage.data.api.discount.request

/**
 * Callers must pass key, good, quantity, unitQuantity, price and amount; every other field has a
 * default.
 */
data class CalculateDiscountItem(
    val key: String,
    val good: String,
    val characteristic: String = "",
    val quantity: Int,
    val unit: String = "",
    val unitQuantity: Int,
    val price: Double,
    val taxRate: String = "НДС20",
    val discountAmount: Double = 0.0,
    val discountPercent: Double = 0.0,
    val gift: Boolean = false,
    val amount: Double
)
