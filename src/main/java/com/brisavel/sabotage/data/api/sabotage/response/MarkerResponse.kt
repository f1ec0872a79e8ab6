/*
 * Holds a market's name and uuid, with locationX and locationY kept as strings rather than
 * numbers.
 */
package com.brisavel.sabotage.data.api.sabotage.response

data class MarkerResponse(
    val locationX: String,
    val locationY: String,
    val marketName: String,
    val uuid: String
)
