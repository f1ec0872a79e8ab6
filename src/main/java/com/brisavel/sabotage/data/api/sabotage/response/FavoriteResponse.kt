/*
 * Immutable wrapper around a single non-null Int count.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class FavoriteResponse(
    val count: Int
)
