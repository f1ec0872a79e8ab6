package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.util.Constant

/**
 * Parameters of a transfer from a saved card (mask and token) to a card the user enters. A bill
 * amount of 0 lets the user enter the amount.
 */
class TokenTransferParams(
    payeeId: String,
    billNumber: String?,
    preAuth: Boolean,
    @Constant.BillCurrency billCurrency: String,
    attribute1: String?,
    attribute2: String?,
    attribute3: String?,
    attribute4: String?,
    attribute5: String?,
    billAmount: Double,
    val cardMask: String,
    val token: String,
    description: String? = null,
    emailAddress: String? = null
) : BasePaymentParams(
    payeeId, billNumber, preAuth, billCurrency, billAmount,
    attribute1, attribute2, attribute3, attribute4, attribute5, description, emailAddress
)
