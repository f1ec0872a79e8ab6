/*
 * One B2C discount item: quantity, price, amount, discount amount and percent, a gift flag and a
 * tax amount, kept as plain fields without checks.
 */
package com.brisavel.sabotage.data.api.discount.response

data class CalculateB2CDiscountResponseItem(
    val number: Int,
    val good: String,
    val quantity: Int,
    val price: Float,
    val amount: Float,
    val discountAmount: Float,
    val discountPercent: Float,
    val key: Int,
    val characteristic: String,
    val unit: String,
    val gift: Boolean,
    val unitQuantity: Int,
    val taxAmount: Float
)
