/*
 * Request body whose only field carries the e-mail address to save.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class SaveUserEmailRequest(
        val email: String
)
