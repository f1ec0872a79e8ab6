/*
 * Wraps a single integer sommelierId for a user group.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class UserGroup(
    val sommelierId: Int
)
