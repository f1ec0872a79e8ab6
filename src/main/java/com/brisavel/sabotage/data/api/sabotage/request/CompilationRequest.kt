/*
 * Compilation request body; every field is mutable with a default, so it can start empty and be
 * filled in afterwards.
 */
package com.brisavel.sabotage.data.api.sabotage.request

import com.brisavel.sabotage.data.api.sabotage.response.UserGroup

data class CompilationRequest(
    var default: Boolean = false,
    var description: String = "",
    var groups: List<UserGroup> = emptyList(),
    var name: String = "",
    var public: Boolean = false,
    var sortedProductList: List<RequestSortedProduct> = emptyList()
)
