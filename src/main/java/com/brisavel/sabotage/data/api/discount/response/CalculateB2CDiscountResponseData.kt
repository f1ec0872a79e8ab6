/*
 * Holds the B2C discount items plus a separate list of discounts.
 */
package com.brisavel.sabotage.data.api.discount.response

data class CalculateB2CDiscountResponseData(
    val items: List<CalculateB2CDiscountResponseItem>,
    val discounts: List<Discount>
)
