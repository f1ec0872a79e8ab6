/*
 * Groups a device token, a Firebase token and a device type as three required immutable strings.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class TokenDTO(
        val deviceToken: String,
        val firebaseToken: String,
        val deviceType: String
)
