/*
 * Serializable holder for a required TokenizationData, the next level below GPayTokenResponse.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
internal class PaymentMethodData(
    val tokenizationData: TokenizationData
)
