/*
 * Holds a named float range given by its min, max and step values, all required.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class AlcoholEdgeDTO(
    val max: Float,
    val min: Float,
    val name: String,
    val step: Float,
)
