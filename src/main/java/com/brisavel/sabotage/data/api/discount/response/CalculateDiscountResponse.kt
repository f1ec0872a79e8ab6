/*
 * Pairs discount result data with a top-level hasErrors flag.
 */
package com.brisavel.sabotage.data.api.discount.response

data class CalculateDiscountResponse(
    val data: CalculateDiscountResponseData,
    val hasErrors: Boolean
)
