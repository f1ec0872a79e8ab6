/*
 * Holds a receipt URL, payee name and token as one value.
 */
package com.velvetec.ecomsdk.data.inner

import kotlinx.serialization.Serializable

/**
 * kotlinx.serialization generates a serializer here, so instances can be encoded and decoded.
 */
@Serializable
internal data class SuccessScreenData(
    val receiptUrl: String,
    val payeeName: String,
    val token: String
)
