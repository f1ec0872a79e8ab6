/*
 * Pairs a name with a token as one registration request body.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class RegistrationRequest (
        val name: String,
        val token: String
)
