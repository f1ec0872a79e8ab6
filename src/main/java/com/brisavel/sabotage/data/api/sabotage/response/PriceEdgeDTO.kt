/*
 * Carries a named price range's min and max bounds with a step.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class PriceEdgeDTO(
    val max: Float,
    val min: Float,
    val name: String,
    val step: Float,
)
