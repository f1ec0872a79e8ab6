/*
 * Describes one supplier with its order minimums, photo and nested promocode set.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class SupplierResponse(
    val id: String,
    val minOrderAmount: Double,
    val minOrderQuantity: Int,
    val name: String,
    val photo: String,
    val promocodes: SupplierPromocodes
)
