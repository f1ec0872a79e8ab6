/*
 * Holds a customer's pickup details (name, surname, phone, date, time string and integer address)
 * as one BaseDeliveryModel variant.
 */
package com.brisavel.sabotage.model.delivery

import java.util.Date

data class DeliveryPickupModel(
    val name: String,
    val surname: String,
    val phone: String,
    val date: Date,
    val time: String,
    val address: Int
) : BaseDeliveryModel() {
}
