/*
 * Immutable record pairing a request string with an Int id and quantity.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class HistoryResponse(
    val id: Int,
    val quantity: Int,
    val request: String
)
