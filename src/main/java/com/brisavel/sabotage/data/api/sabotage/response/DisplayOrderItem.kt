/*
 * Immutable value for one order line that combines product details such as brand, country, image
 * and favorite flag with Double amount, price, qty and stock, an Int id, and string itemId and
 * uuid.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class DisplayOrderItem(
    val amount: Double,
    val article: String,
    val brand: String,
    val country: String,
    val favorite: Boolean,
    val id: Int,
    val imageUrl: String,
    val itemId: String,
    val name: String,
    val price: Double,
    val qty: Double,
    val stock: Double,
    val uuid: String
)
