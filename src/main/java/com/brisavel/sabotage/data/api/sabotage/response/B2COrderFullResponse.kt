/*
 * Holds one order in an immutable data class: its amount, status, number, supplier, line items and
 * delivery details. Creator, deliveryInfo, npDeptDeliveryInfo, orderInfo, pickupAddressId and
 * receivingTime are nullable and may be absent. Supplier, items and deliveryType are non-null.
 */
package com.brisavel.sabotage.data.api.sabotage.response

import com.brisavel.sabotage.data.entity.order.DeliveryType

data class B2COrderFullResponse(
    val amount: Double,
    val created: Long,
    val creator: SommelierInfo?,
    val deliveryInfo: OrderDeliveryInfoResponse?,
    val deliveryType: DeliveryType,
    val displayableDelivery: String,
    val erpUuid: String,
    val id: Int,
    val items: List<DisplayOrderItem>,
    val npDeptDeliveryInfo: OrderNpDeptDeliveryInfo?,
    val number: String,
    val orderGroupId: String,
    val orderInfo: OrderInfo?,
    val pickupAddressId: Int?,
    val prepayment: Boolean,
    val receivingTime: OrderReceivingTime?,
    val status: String,
    val supplier: SupplierResponse,
    val supplierId: String
)
