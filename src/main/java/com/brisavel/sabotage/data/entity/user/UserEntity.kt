package com.brisavel.sabotage.data.entity.user

/**
 * userId defaults to 1 and no mapper here sets it, so every mapped user gets the same userId.
 */
data class UserEntity(
    val userId: Int = 1, //у нас всегда только один юзер
    val id: Int,
    val uuid: String,
    val name: String,
    val phone: String,
    val email: String,
    var sub: String
)
