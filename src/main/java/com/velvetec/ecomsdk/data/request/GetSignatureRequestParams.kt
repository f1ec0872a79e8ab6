package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

@Serializable
internal data class GetSignatureRequestParams(
    val payeeId: String,
    val billTime: String,
    val billNumber: String?,
    val billAmount: String,
)
