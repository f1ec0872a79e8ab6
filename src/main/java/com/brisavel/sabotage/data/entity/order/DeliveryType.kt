/*
 * Enum of five delivery kinds; reordering the constants changes each one's ordinal.
 */
package com.brisavel.sabotage.data.entity.order

enum class DeliveryType {
    KYIV_DELIVERY,
    UKRAINE_DELIVERY,
    NP_DELIVERY,
    PICKUP,
    NP_DEPT
}
