/*
 * Holds the same id, price and free-shipping threshold as DeliveryParams, without any express
 * price.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class DeliveryParamsResponse(val id: String,
                                  val price: Float,
                                  val freeShippingUpperLimit: Float)
