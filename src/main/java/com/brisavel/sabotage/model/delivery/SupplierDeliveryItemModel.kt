/*
 * Pairs one supplier entity with its delivery model, which can be any BaseDeliveryModel subtype.
 */
package com.brisavel.sabotage.model.delivery

import com.brisavel.sabotage.data.entity.catalog.SupplierEntity

data class SupplierDeliveryItemModel(
    val supplier: SupplierEntity,
    val delivery: BaseDeliveryModel
)
