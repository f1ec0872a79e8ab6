/*
 * Maps one order to a row of the Room table named order, with three nullable response objects
 * embedded so their fields become columns of the same row. The total and suppliers properties are
 * not stored, so each instance read from the database starts with their defaults.
 */
package com.brisavel.sabotage.data.entity.order

import androidx.room.Embedded
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

import com.brisavel.sabotage.data.api.sabotage.response.OrderDeliveryInfoResponse
import com.brisavel.sabotage.data.api.sabotage.response.OrderNpDeptDeliveryInfo
import com.brisavel.sabotage.data.api.sabotage.response.OrderReceivingTime
import com.brisavel.sabotage.data.entity.catalog.SupplierEntity

/**
 * When every column of an embedded object is null in a row, Room gives back null for that object.
 */
@Entity(tableName = "order")
data class OrderEntity(
    val amount: Double,
    val b2b: Boolean,
    val commentary: String?,
    val companyId: String,
    val companyName: String,
    val created: Long,
    val creatorId: Long,
    val creatorName: String,
    @Embedded val deliveryInfo: OrderDeliveryInfoResponse?,
    val deliveryType: DeliveryType,
    val displayableDelivery: String,
    /**
     * UUID интеграции с ERP
     */
    val erpUuid: String?,
    val firstName: String?,
    val isOfflineOrder: Boolean,
    @PrimaryKey val id: Int,
    val lastName: String?,
    @Embedded val npDeptDeliveryInfo: OrderNpDeptDeliveryInfo?,
    val number: String?,
    val orderGroupId: String?,
    val phone: String?,
    val pickupAddressId: Int?,
    val prepayment: Boolean,
    @Embedded val receivingTime: OrderReceivingTime?,
    val status: String,
    val supplierId: String,
    val visibility: Boolean
) {
    /**
     * Declared in the body, so data class equals, copy and toString skip it, and a copy resets it
     * to 0.0.
     */
    @Ignore var total: Double = 0.0
    /**
     * Not stored either, so a loaded order has an empty list until the suppliers are assigned.
     */
    @Ignore var suppliers: List<SupplierEntity> = emptyList()
}
