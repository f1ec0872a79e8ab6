/*
 * Wraps an optional ErrorData, which is null unless one is supplied.
 */
package com.velvetec.ecomsdk.data.response

internal data class ErrorResponse(
    val error: ErrorData? = null
)
