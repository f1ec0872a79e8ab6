/*
 * Serializable error payload; a missing code decodes as -1, a missing message as empty.
 */
package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

@Serializable
internal data class ErrorData(
    val code: Long = -1L,
    val message: String = ""
)
