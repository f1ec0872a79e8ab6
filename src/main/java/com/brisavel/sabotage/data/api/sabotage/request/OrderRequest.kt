/*
 * Describes an order as plain data: buyer, supplier, prepayment flag and item positions, plus
 * optional delivery details as nested types that default to null. Only amount and positions are
 * var, so they can be reassigned after construction.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class OrderRequest(
    val address: Address? = null,
    var amount: Float,
    val commentary: String? = null,
    val companyId: String,
    val deliveryType: String,
    val firstName: String,
    val lastName: String,
    val npDept: NpDept? = null,
    val phoneNumber: String,
    val pickupAddressId: Int? = null,
    var positions: List<Position>,
    val prepayment: Boolean,
    val receivingTime: ReceivingTime? = null,
    val supplierId: String,
    val expressDelivery: Boolean? = false,
) {

    /**
     * Every field is nullable and defaults to null, so a partial address is allowed.
     */
    data class Address(
        val buildingNumber: String? = null,
        val cityId: String? = null,
        val flat: Int? = null,
        val regionId: String? = null,
        val streetId: String? = null,
    )

    data class NpDept(
        val cityName: String,
        val name: String,
        val siteKey: Int,
    )

    /**
     * itemUuid is nullable but has no default, so callers must pass it explicitly.
     */
    data class Position(
        val amount: Float,
        val itemId: String,
        val itemUuid: String?,
        val price: Float,
        val qty: Int,
    )

    data class ReceivingTime(
        val date: Long,
        val from: String,
        val to: String,
    )

    enum class DeliveryType {
        KYIV_DELIVERY,
        UKRAINE_DELIVERY,
        PICKUP,
        NP_DEPT,
        NP_DELIVERY,
    }

}
