/*
 * Carries the fields of a request that pays a shop bill with a Google Pay token, for serialization
 * with kotlinx.serialization.
 */
package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Because gPayToken is a JsonElement, a JSON encoder writes the token as nested JSON, not as an
 * escaped string.
 */
@Serializable
internal data class PayShopBillByGoogleRequestParams(
    val payeeId: String,
    val gPayToken: JsonElement,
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
