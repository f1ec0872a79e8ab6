/*
 * One discount item with the same fields as the B2C item, except that VATamount takes the place of
 * taxAmount.
 */
package com.brisavel.sabotage.data.api.discount.response

data class CalculateDiscountResponseItem(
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
    val VATamount: Float
)
