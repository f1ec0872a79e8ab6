/*
 * Carries one required social identifier string as an immutable data class compared by value.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class ValidateSocialRequest(
        val socialId: String
)
