/*
 * Serializable request envelope wrapping SendReceiptRequestParams in Params, with a fixed default
 * method.
 */
package com.velvetec.ecomsdk.data.request

import java.util.UUID
import kotlinx.serialization.Serializable

/**
 * Omitting id generates a fresh random UUID per instance.
 */
@Serializable
internal data class SendReceiptRequest(
    val method: String = "p185_1",
    val id: String = UUID.randomUUID().toString(),
    val params: Params<SendReceiptRequestParams>,
)
