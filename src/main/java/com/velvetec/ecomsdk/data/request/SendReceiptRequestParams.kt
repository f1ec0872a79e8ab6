/*
 * Serializable payload carrying an id and an email, both required non-null strings.
 */
package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

@Serializable
internal data class SendReceiptRequestParams(
    val id: String,
    val email: String,
)
