/*
 * Serializable data for a commission screen: an optional bill number, card number, bill amount,
 * commission and currency.
 */
package com.velvetec.ecomsdk.data.inner

import com.velvetec.ecomsdk.util.Constant

import kotlinx.serialization.Serializable

@Serializable
internal data class CommissionScreenData(
    val billNumber: String?,
    val cardNumber: String,
    val billAmount: Double,
    val commission: Double,
    @Constant.BillCurrency val currency: String,
)
