/*
 * User profile data where every field but id is nullable and only sub can be reassigned.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class UserInfoResponse(
    val id: Int,
    val uuid: String?,
    val name: String?,
    val phone: String?,
    val email: String?,
    val companies: List<CompanyInfoResponse>?,
    var sub: String?
)
