/*
 * Request body pairing a request string with its version for creating history.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class CreateHistoryRequest(
    val request: String,
    val version: String
)
