package com.brisavel.sabotage.data.entity.user

data class PushEntity(
    val id: Int,
    val message: String,
    val group: String,
    var hide: Boolean = false
)
