package com.velvetec.ecomsdk.data.request

import kotlinx.serialization.Serializable

/**
 * The "params" member of every gateway request, wrapping the request's own parameters.
 */
@Serializable
internal data class Params<T>(
    val params: T
)
