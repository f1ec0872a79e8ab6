/*
 * Carries the fields of a request to pay a shop bill with card token data; amounts, times and
 * flags are all strings, and each optional field is nullable and defaults to null.
 */
package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

/**
 * When this class is decoded, a missing optional field becomes null, while a missing required
 * field makes kotlinx.serialization throw.
 */
@Serializable
internal data class PayShopBillByTokenRequestParams(
    val payeeId: String,
    val cardNumberMasked: String,
    val tokenData: String,
    val cvv2: String,
    val billAmount: String,
    val attribute1: String? = null,
    val attribute2: String? = null,
    val attribute3: String? = null,
    val attribute4: String? = null,
    val attribute5: String? = null,
    val billNumber: String? = null,
    val billTime: String,
    val billCurrency: String,
    val signature: String,
    val preauthFlag: String? = null,
    val contractNumber: String? = null,
    val originalCurrency: String? = null,
    val originalBillAmount: String? = null,
)
