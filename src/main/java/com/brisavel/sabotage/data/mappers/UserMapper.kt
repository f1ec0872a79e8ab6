/*
 * Turns API user info into the stored UserEntity, replacing null text fields with empty strings
 * while userId keeps its default.
 */
package com.brisavel.sabotage.data.mappers

import com.brisavel.sabotage.data.api.sabotage.response.UserInfoResponse
import com.brisavel.sabotage.data.entity.user.UserEntity

fun UserInfoResponse.mapToEntity() = UserEntity(
    id = this.id,
    uuid = this.uuid ?: "",
    name = this.name ?: "",
    phone = this.phone ?: "",
    email = this.email ?: "",
    sub = this.sub ?: ""
)
