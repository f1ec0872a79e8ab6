/*
 * Holds the bill id and code sent as a request's parameters.
 */
package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

@Serializable
internal data class Verify2dGPayRequestParams(
    val shopBillId: String,
    val code: String,
)
