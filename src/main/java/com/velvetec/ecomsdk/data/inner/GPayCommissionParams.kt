/*
 * Groups a gPayToken, payee id, currency and Double amount into one immutable value.
 */
package com.velvetec.ecomsdk.data.inner

internal data class GPayCommissionParams(
    val gPayToken: String,
    val payeeId: String,
    val currency: String,
    val amount: Double,
)
