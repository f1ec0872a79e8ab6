/*
 * Groups the alcohol, price and sugar edge objects into one value, and none of the three may be
 * null.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class FilterValueResponse(
    val alcoholEdgeDto: AlcoholEdgeDTO,
    val priceEdgeDto: PriceEdgeDTO,
    val sugarEdgeDto: SugarEdgeDTO
)
