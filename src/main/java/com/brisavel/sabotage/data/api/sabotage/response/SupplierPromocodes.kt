/*
 * Holds a supplier's promocode strings in postpayment and prepayment sets, each with license and
 * tradability variants.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class SupplierPromocodes(
    val postpayment: String,
    val postpaymentLicense: String,
    val postpaymentTradability: String,
    val prepayment: String,
    val prepaymentLicense: String,
    val prepaymentTradability: String,
    val supplierId: String
)
