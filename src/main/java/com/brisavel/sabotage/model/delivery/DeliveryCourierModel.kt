package com.brisavel.sabotage.model.delivery

import com.brisavel.sabotage.data.api.sabotage.request.OrderRequest
import com.brisavel.sabotage.data.api.sabotage.response.DeliveryParams
import java.util.Date

// model of data for creating order by COURIER
data class DeliveryCourierModel(
    val name: String,
    val surname: String,
    val phone: String,
    val street: String? = null,
    val building: String,
    val apartment: String,
    val comment: String,
    val date: Date,
    val time: String,
    val deliveryParams: DeliveryParams,
    val city: String? = null,
    val streetType: String?,
    val streetName: String?,
    val expressDelivery: Boolean,
    val regionId: String? = null,
    val cityId: String? = null,
    val streetId: String? = null,
    val cityName: String? = null,
    val regionName: String? = null,
    val cityRegionUUID: String? = null,
    val deliveryType: OrderRequest.DeliveryType? = null
): BaseDeliveryModel()
