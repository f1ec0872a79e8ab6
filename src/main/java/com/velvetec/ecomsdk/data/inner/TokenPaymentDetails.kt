package com.velvetec.ecomsdk.data.inner

import com.velvetec.ecomsdk.data.VelvetecCard

/**
 * Pairs a sender VelvetecCard with a receiver card number as plain string, plus an amount and a
 * token.
 */
internal data class TokenPaymentDetails(
    val senderCard: VelvetecCard,
    val receiverCardNumber: String,
    val amount: Double,
    val token: String
)
