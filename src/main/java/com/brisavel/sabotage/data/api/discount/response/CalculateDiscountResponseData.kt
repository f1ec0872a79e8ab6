/*
 * Holds the discount items, with the success flag kept inside the data here.
 */
package com.brisavel.sabotage.data.api.discount.response

data class CalculateDiscountResponseData(
    val items: List<CalculateDiscountResponseItem>,
    val success: Boolean
)
