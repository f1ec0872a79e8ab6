/*
 * Links a product id to an integer sort number for ordering requests.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class RequestSortedProduct(
    var productId: String,
    var sortedNumber: Int
)
