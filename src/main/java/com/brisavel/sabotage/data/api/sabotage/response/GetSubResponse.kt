/*
 * Holds a sub string that defaults to null when omitted, and a required phoneVerified flag.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class GetSubResponse(
    val sub: String? = null,
    val phoneVerified: Boolean
)
