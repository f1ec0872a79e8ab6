/*
 * Holds one order as an immutable value: amount, buyer and creator details, delivery choice,
 * status and line items, typed with sibling classes from this package.
 */
package com.brisavel.sabotage.data.api.sabotage.response

import com.brisavel.sabotage.data.entity.order.DeliveryType

/**
 * Only items and visibility have defaults, an empty list and true; visibility still accepts an
 * explicit null.
 */
data class OrderResponse(
    val amount: Double,
    val commentary: String,
    val companyId: String,
    val companyName: String,
    val created: Long,
    val creatorId: Long,
    val creatorName: String,
    val deliveryInfo: OrderDeliveryInfoResponse?,
    val deliveryType: DeliveryType,
    val displayableDelivery: String,
    val erpUuid: String,
    val firstName: String,
    val id: Int,
    val items: List<DisplayOrderItem> = emptyList(),
    val lastName: String,
    val npDeptDeliveryInfo: OrderNpDeptDeliveryInfo?,
    val number: String,
    val orderGroupId: String,
    val phone: String,
    val pickupAddressId: Int?,
    val prepayment: Boolean,
    val receivingTime: OrderReceivingTime?,
    val status: String,
    val supplierId: String,
    val visibility: Boolean? = true
)
