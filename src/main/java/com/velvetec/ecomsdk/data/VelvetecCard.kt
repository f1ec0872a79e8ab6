package com.velvetec.ecomsdk.data

import java.io.Serializable

/**
 * A card as the payment requests send it: number (or mask), expiry as "MMYY" and CVV2.
 */
class VelvetecCard(
    val cardNumber: String,
    val expirationDate: String,
    val cvv2: String
) : Serializable
