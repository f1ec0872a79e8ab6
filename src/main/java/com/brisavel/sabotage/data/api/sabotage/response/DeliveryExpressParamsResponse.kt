/*
 * Holds the express delivery price as a single whole-number value.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class DeliveryExpressParamsResponse(
    val price: Int
)
