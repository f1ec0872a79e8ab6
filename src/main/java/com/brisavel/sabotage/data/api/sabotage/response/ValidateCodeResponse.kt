/*
 * Pairs a token string with a registered flag from code validation.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class ValidateCodeResponse(
    val token: String,
    val registered: Boolean
)
