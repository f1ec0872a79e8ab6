package com.velvetec.ecomsdk.data.contract_params

import com.velvetec.ecomsdk.data.TokenPaymentParams

/**
 * Token payment parameters together with the receipt screen and error return options.
 */
class TokenPaymentContractParams(
    val paymentParams: TokenPaymentParams,
    val showReceiptScreen: Boolean = true,
    val returnToDetailsAfterErrorEnabled: Boolean = true
) {
    /**
     * Spelled out by hand since a plain class has no generated toString; the nested params rely on
     * their own toString output.
     */
    override fun toString(): String {
        return "TokenPaymentContractParams(paymentParams=$paymentParams, showReceiptScreen=$showReceiptScreen, returnToDetailsAfterErrorEnabled=$returnToDetailsAfterErrorEnabled)"
    }
}
