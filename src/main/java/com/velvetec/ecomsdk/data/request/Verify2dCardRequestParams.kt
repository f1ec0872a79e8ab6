/*
 * Card details, bill identifiers and flags in one kotlinx-serializable data class, so a serializer
 * can encode and decode them as named fields.
 */
package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only accountId and saveCard have defaults; saveCard is serialized under the key "ar".
 */
@Serializable
internal data class Verify2dCardRequestParams(
    val shopBillId: String,
    val verifyShopBillId: String?,
    val code: String,
    val md: String,
    val cardNumber: String,
    val expirationDate: String,
    val accountId: String? = null,
    val cvv2: String,
    val errorCode: String?,
    val token: String?,
    val preauthFlag: String?,
    @SerialName("ar") val saveCard: Int? = null
)
