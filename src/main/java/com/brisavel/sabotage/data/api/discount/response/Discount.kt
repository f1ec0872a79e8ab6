/*
 * Holds one discount entry: a description, a numeric amount, an integer key and a discount string.
 */
package com.brisavel.sabotage.data.api.discount.response

data class Discount (
    val descr: String,
    val amount: Float,
    val key: Int,
    val discount: String
)
