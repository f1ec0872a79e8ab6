/*
 * Request body carrying a user's id, phone, and given and family names.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class GetSubRequest(
    val phone: String,
    val userId: Int,
    val givenName: String,
    val familyName: String
    )
