/*
 * Holds an order's delivery city, department name and site key, all immutable.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class OrderNpDeptDeliveryInfo(
    val cityName: String,
    val deptName: String,
    val siteKey: Int,
)
