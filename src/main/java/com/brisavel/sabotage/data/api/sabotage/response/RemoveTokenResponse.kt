package com.brisavel.sabotage.data.api.sabotage.response

/**
 * Body of auth/user/logout; nothing reads it.
 */
data class RemoveTokenResponse(
    var code: String? = ""
)
