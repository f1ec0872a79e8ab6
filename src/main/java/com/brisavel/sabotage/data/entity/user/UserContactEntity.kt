package com.brisavel.sabotage.data.entity.user

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * One row per delivery form: id 1 courier, 2 pickup, 3 Nova Poshta.
 */
@Entity(tableName = "user_contact")
data class UserContactEntity(
    @PrimaryKey val id: Int,

    val deliveryType: Int? = 0,

    val npDeliveryType: Int? = 0,

    val name: String? = "",

    val lastName: String? = "",

    val phone: String? = "",

    val officeAddressId: Int? = 0,

    val cityName: String? = "",

    val cityUUID: String? = "",

    val cityRegionUUID: String? = "",

    val regionName: String? = "",

    val regionUUID: String? = "",

    val streetType: String? = "",

    val streetName: String? = "",

    val streetUUID: String? = "",

    val houseNumber: String? = "",

    val apartNumber: String? = "",

    val npCity: String? = "",

    val npDept: String? = "",

    val npSiteKey: Int? = 0,

    val expressDelivery: Boolean? = false,

    val activeKyivCity: Boolean? = true
)
