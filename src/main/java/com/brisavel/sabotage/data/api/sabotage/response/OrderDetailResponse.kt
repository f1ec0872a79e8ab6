/*
 * Holds one order item's product data; visible and visibleB2c are mutable and nullable, and the
 * constructor defaults them to true.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class OrderDetailResponse(
    val amount: Float,
    val article: String,
    val brand: String,
    val country: String,
    val farming: String?,
    val favorite: Boolean,
    val grapeSort: String?,
    val id: Int,
    val imageUrl: String,
    val itemId: String,
    val name: String,
    val price: Float,
    val qty: Float,
    val stock: Int,
    val uuid: String,
    var visible: Boolean? = true,
    var visibleB2c: Boolean? = true,
) {
    /**
     * Declared in the body, so equals, hashCode, copy and toString ignore both fields; each starts
     * null.
     */
    var brandName: String? = null
    var countryName: String? = null
}
