/*
 * Holds one product compilation with its creator, visibility and removal flags, plus optional
 * products and user groups.
 */
package com.brisavel.sabotage.data.api.sabotage.response

/**
 * sortedProductList is mutable and nullable, so holders can edit it in place.
 */
data class CompilationResponse(
    val creatorId: Int,
    val default: Boolean,
    val description: String,
    val id: Int,
    val name: String,
    val isPublic: Boolean,
    val removable: Boolean,
    val sortedProductList: MutableList<WinePreview>?,
    val userGroups: List<UserGroup>?,
    val uuid: String
)
