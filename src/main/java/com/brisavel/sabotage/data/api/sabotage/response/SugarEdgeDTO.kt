/*
 * A named numeric range from min to max, with a step size.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class SugarEdgeDTO(
    val max: Float,
    val min: Float,
    val name: String,
    val step: Float
)
