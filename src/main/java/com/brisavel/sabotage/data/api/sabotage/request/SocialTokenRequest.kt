/*
 * Pairs a device id with a social id as one request body.
 */
package com.brisavel.sabotage.data.api.sabotage.request

data class SocialTokenRequest(
    val deviceId: String,
    val socialId: String
)
