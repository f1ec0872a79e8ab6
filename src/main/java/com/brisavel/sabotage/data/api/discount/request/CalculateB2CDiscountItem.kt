/*
 * One line item for a B2C discount calculation; only key, good, quantity, price and amount have no
 * default.
 */
package com.brisavel.sabotage.data.api.discount.request

data class CalculateB2CDiscountItem(
    val key: String,
    val good: String,
    val characteristic: String = "",
    val warehouse: String = "",
    val quantity: Int,
    val price: Float,
    val gift: Boolean = false,
    val amount: Float
)
