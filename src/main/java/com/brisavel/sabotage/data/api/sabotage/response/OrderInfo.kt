/*
 * Holds an order's contact name, phone and commentary as immutable values.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class OrderInfo(
    val commentary: String,
    val firstName: String,
    val lastName: String,
    val phone: String,
)
