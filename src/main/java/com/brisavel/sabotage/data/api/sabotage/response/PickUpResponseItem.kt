/*
 * Pairs a pick-up entry's numeric id with its text description.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class PickUpResponseItem(
    val description: String,
    val id: Int
)
