/*
 * Holds Int blocked and type values with a validFrom to validTo span as java.util.Date values.
 */
package com.brisavel.sabotage.data.api.sabotage.response

import java.util.Date

data class License(
    val blocked: Int,
    val type: Int,
    val validFrom: Date,
    val validTo: Date
)
