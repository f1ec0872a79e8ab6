/*
 * Wraps a single phone number string as one request body.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class SendPhoneRequest(
    val phone: String
)
