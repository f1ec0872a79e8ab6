/*
 * Wraps a list of OrderRequest objects with an optional sub value.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class OrderRequestBatch(
    val sub: String? = null,
    val orders: List<OrderRequest>,
)
