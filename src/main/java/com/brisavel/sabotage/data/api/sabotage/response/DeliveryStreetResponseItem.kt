/*
 * Immutable value holding a street's city, name, type and uuid, all as non-null strings.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class DeliveryStreetResponseItem(
    val city: String,
    val name: String,
    val type: String,
    val uuid: String
)
