/*
 * Carries the payee, card BIN, bill amount and currency as JSON parameters; the amount is sent as
 * text, not as a number.
 */
package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class GetCommissionRequestParams(
    @SerialName("payeeId")
    val payeeId: String,
    @SerialName("cardBin")
    val cardBin: String,
    @SerialName("billAmount")
    val billAmount: String,
    @SerialName("currency")
    val currency: String,
)
