package com.velvetec.ecomsdk.data.response

import kotlinx.serialization.Serializable

/**
 * A gateway answer: its result, or the error that stands in its place.
 */
@Serializable
internal class ApiResponse<T>(
    val id: String? = null,
    val result: T? = null,
    val error: ErrorData? = null
) {
    fun getOrThrow(): T = if (error == null && result != null) result else throw ApiResponseKt.toException(error)
}
