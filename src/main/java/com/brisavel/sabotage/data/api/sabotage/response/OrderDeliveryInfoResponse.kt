/*
 * Holds delivery address parts and a price; every field may be null.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class OrderDeliveryInfoResponse (
    val building: String?,
    val cityId: String?,
    val flat: Int?,
    val price: Double?,
    val regionId: String?,
    val streetId: String?
)
