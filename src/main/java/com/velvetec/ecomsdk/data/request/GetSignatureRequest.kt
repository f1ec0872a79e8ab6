/*
 * Builds a JSON request envelope around signature parameters; the method defaults to p302, and
 * each instance built without an id gets a new random UUID.
 */
package com.velvetec.ecomsdk.data.request

import java.util.UUID
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
internal data class GetSignatureRequest(
    @SerialName("method")
    val method: String = "p302",
    @SerialName("id")
    val id: String = UUID.randomUUID().toString(),
    @SerialName("params")
    val params: Params<GetSignatureRequestParams>,
)
