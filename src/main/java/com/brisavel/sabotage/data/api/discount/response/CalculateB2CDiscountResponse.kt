/*
 * Pairs the B2C discount result data with the call's success flag.
 */
package com.brisavel.sabotage.data.api.discount.response

data class CalculateB2CDiscountResponse(
    val data: CalculateB2CDiscountResponseData,
    val success: Boolean
)
