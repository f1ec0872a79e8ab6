/*
 * Holds one company's record from the API; only dateEndPromoTradability and license may be null,
 * while every other field is always present.
 */
package com.brisavel.sabotage.data.api.sabotage.response

import java.util.Date

data class CompanyInfoResponse(
        val additionalEmails: List<String>,
        val confirmed: Boolean,
        val dateEndPromoTradability: Date?,
        val edrpou: String,
        val email: String,
        val fullName: String,
        val hasContract: Boolean,
        val id: String,
        val license: License?,
        val name: String
)
