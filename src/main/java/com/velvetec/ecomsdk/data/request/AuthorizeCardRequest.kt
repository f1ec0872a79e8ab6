/*
 * Serializable request with a fixed default method string, typed params and a fresh random UUID id
 * for each instance.
 */
package com.velvetec.ecomsdk.data.request

import java.util.UUID
import kotlinx.serialization.Serializable

@Serializable
internal data class AuthorizeCardRequest(
    val method: String = "p303",
    val id: String = UUID.randomUUID().toString(),
    val params: Params<AuthorizeCardParams>
)
