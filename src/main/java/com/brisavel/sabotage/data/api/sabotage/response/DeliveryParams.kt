/*
 * Holds delivery pricing: base price, free-shipping threshold and optional express price.
 */
package com.brisavel.sabotage.data.api.sabotage.response

/**
 * deliveryExpressPrice defaults to 0f when omitted, but null can still be passed explicitly.
 */
data class DeliveryParams(val id: String,
                          val price: Float,
                          val freeShippingUpperLimit: Float,
                          val deliveryExpressPrice: Float? = 0f)
