/*
 * Pairs a required code string with a required phone string in one immutable value object.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class ValidateCodeRequest (
        val code: String,
        val phone: String
)
