/*
 * Holds six nullable promo code strings, split into prepayment and postpayment variants.
 */
package com.brisavel.sabotage.model

data class PromoCodes(
    val postpayment: String?,
    val postpaymentLicense: String?,
    val prepayment: String?,
    val prepaymentLicense: String?,
    val prepaymentTradability: String?,
    val postpaymentTradability: String?
)
