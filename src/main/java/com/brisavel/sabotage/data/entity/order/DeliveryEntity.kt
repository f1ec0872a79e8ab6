package com.brisavel.sabotage.data.entity.order

/**
 * Omitting deliveryExpressPrice gives 0f, but callers may still pass null explicitly.
 */
data class DeliveryEntity(
    val id: Int,
    val paramId: String,
    val deliveryPrice: Float,
    val freeShippingUpperLimit: Float,
    val deliveryExpressPrice: Float? = 0f
)
