/*
 * Serializable top-level wrapper; decoding fails if paymentMethodData is absent, since it has no
 * default.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
internal class GPayTokenResponse(
    val paymentMethodData: PaymentMethodData
)
