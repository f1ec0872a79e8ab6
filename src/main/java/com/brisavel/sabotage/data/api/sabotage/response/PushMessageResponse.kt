/*
 * Carries one push message with its numeric id and group label.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class PushMessageResponse(
    val id: Int,
    val message: String,
    val group: String
)
