/*
 * Request body for authorizing a card against a bill, serialized with kotlinx.serialization. Only
 * accountId and recipientEmail may be null.
 */
package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

@Serializable
internal data class AuthorizeCardParams(
    val payeeId: String,
    val cardNumber: String,
    val expirationDate: String,
    val accountId: String?,
    val cvv2: String,
    val contractNumber: String,
    val billNumber: String,
    val billTime: String,
    val signature: String,
    val recipientEmail: String?
)
