/*
 * Wraps the list of supplier-to-delivery pairings into a single value.
 */
package com.brisavel.sabotage.model.delivery

data class SupplierDeliveryModel(
    val items: List<SupplierDeliveryItemModel>
)
