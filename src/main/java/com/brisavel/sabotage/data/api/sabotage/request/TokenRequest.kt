package com.brisavel.sabotage.data.api.sabotage.request

/**
 * Body carrying one token: the OTP token for auth/token/otp, the refresh token for
 * auth/token/refresh.
 */
data class TokenRequest(
        val token: String
)
