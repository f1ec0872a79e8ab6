package com.brisavel.sabotage.data.entity.user

data class TokenEntity(
    val id: Int = 1,
    val accessToken: String,
    val expirationDate: Long,
    val refreshToken: String,
    val tokenType: String,
    val type: String,
)
