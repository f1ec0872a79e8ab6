/*
 * Holds a supplier's display name and image string as plain value data.
 */
package com.brisavel.sabotage.ui.order.model

data class OrderSupplierModel(
        val name: String,
        val image: String
)
