/*
 * Holds an order's receiving date as a Long, with from and to strings.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class OrderReceivingTime(
    val date: Long,
    val from: String,
    val to: String,
)
