/*
 * Describes one order with its amount, status, delivery and pickup details, several of which may
 * be null.
 */
package com.brisavel.sabotage.data.api.sabotage.response

import com.brisavel.sabotage.data.entity.order.DeliveryType

data class OrderB2cResponse(
    val amount: Double,
    val b2c: Boolean,
    val created: Long,
    val deliveryInfo: OrderDeliveryInfoResponse?,
    val deliveryType: DeliveryType,
    val displayableDelivery: String,
    val erpUuid: String,
    val id: Int,
    val isOfflineOrder: Boolean,
    val npDeptDeliveryInfo: OrderNpDeptDeliveryInfo?,
    val number: String,
    val orderGroupId: String,
    val orderInfo: OrderInfo?,
    val pickupAddressId: Int?,
    val receivingTime: OrderReceivingTime?,
    val status: String,
    val supplierId: String,
    val visibility: Boolean
) {
    /**
     * Declared outside the constructor, so equals, hashCode, toString and copy ignore items; it
     * stays empty until assigned.
     */
    var items: List<OrderDetailResponse> = emptyList()
}
