package com.brisavel.sabotage.model.delivery

import com.brisavel.sabotage.data.api.sabotage.response.DeliveryParams

// model of data for creating order by NOVA POSHTA
data class DeliveryNPModel(
    val name: String,
    val surname: String,
    val phone: String,
    val building: String,
    val apartment: String,
    val comment: String,
    val regionId: String?,
    val cityId: String?,
    val streetId: String?,
    val cityName: String?,
    val regionName: String?,
    val cityRegionUUID: String?,
    val streetType: String?,
    val streetName: String?,
    val deptName: String?,
    val siteKey: Int?,
    val deliveryParams: DeliveryParams
): BaseDeliveryModel()
