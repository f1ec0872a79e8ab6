/*
 * Body of the company connect request: an edrpou value and an email.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class CompanyConnectRequest(
    val edrpou: String,
    val email: String
)
