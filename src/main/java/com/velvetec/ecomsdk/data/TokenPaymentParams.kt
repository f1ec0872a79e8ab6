package com.velvetec.ecomsdk.data

import com.velvetec.ecomsdk.util.Constant

/**
 * Parameters of a payment with a saved card: its mask and token.
 */
class TokenPaymentParams(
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
    description: String?,
    val googlePayEnabled: Boolean = false,
    val onlyGooglePay: Boolean = false,
    val testEnvironment: Boolean = false,
    emailAddress: String? = null
) : BasePaymentParams(
    payeeId, billNumber, preAuth, billCurrency, billAmount,
    attribute1, attribute2, attribute3, attribute4, attribute5, description, emailAddress
)
