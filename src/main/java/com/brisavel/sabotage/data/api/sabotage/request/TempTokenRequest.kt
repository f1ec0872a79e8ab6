/*
 * Wraps one required device identifier string in an immutable data class compared by value.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class TempTokenRequest(
        val deviceId: String
)
