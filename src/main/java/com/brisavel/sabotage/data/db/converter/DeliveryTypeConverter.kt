/*
 * Lets Room store a DeliveryType as the text of its constant name and read it back from that text.
 */
package com.brisavel.sabotage.data.db.converter

import androidx.room.TypeConverter
import com.brisavel.sabotage.data.entity.order.DeliveryType

class DeliveryTypeConverter {
    @TypeConverter
    fun fromType(type: DeliveryType): String {
        // With no else branch, adding a DeliveryType constant stops this from compiling until that
        // constant gets its own string.
        return when(type) {
            DeliveryType.KYIV_DELIVERY -> "KYIV_DELIVERY"
            DeliveryType.UKRAINE_DELIVERY -> "UKRAINE_DELIVERY"
            DeliveryType.NP_DELIVERY -> "NP_DELIVERY"
            DeliveryType.PICKUP -> "PICKUP"
            DeliveryType.NP_DEPT -> "NP_DEPT"
        }
    }
    @TypeConverter
    fun toType(type: String) : DeliveryType {
        // Any unrecognised string, for example "COURIER", is read as KYIV_DELIVERY rather than
        // causing a failure.
        return when(type) {
            "KYIV_DELIVERY" -> DeliveryType.KYIV_DELIVERY
            "UKRAINE_DELIVERY" -> DeliveryType.UKRAINE_DELIVERY
            "NP_DELIVERY" -> DeliveryType.NP_DELIVERY
            "PICKUP" -> DeliveryType.PICKUP
            "NP_DEPT" -> DeliveryType.NP_DEPT
            else -> DeliveryType.KYIV_DELIVERY
        }
    }

}
