package com.velvetec.ecomsdk.data.contract_params

import com.velvetec.ecomsdk.data.CardPaymentParams

/**
 * Card payment parameters together with the receipt screen and error return options.
 */
class CardPaymentContractParams(
    val paymentParams: CardPaymentParams,
    val showReceiptScreen: Boolean = true,
    val returnToDetailsAfterErrorEnabled: Boolean = true
) {
    /**
     * Written out by hand because this is a plain class, not a data class, so the default toString
     * would print only the class name and hash.
     */
    override fun toString(): String {
        return "CardPaymentContractParams(paymentParams=$paymentParams, showReceiptScreen=$showReceiptScreen, returnToDetailsAfterErrorEnabled=$returnToDetailsAfterErrorEnabled)"
    }
}
