package com.velvetec.ecomsdk.data.contract_params

import com.velvetec.ecomsdk.data.TokenTransferParams

/**
 * Token transfer parameters together with the receipt screen and error return options.
 */
class TokenTransferContractParams(
    val transferParams: TokenTransferParams,
    val showReceiptScreen: Boolean = true,
    val returnToDetailsAfterErrorEnabled: Boolean = true
) {
    /**
     * Hand-written because a plain class lacks a generated toString; all three constructor values
     * appear in the same order as declared.
     */
    override fun toString(): String {
        return "TokenTransferContractParams(transferParams=$transferParams, showReceiptScreen=$showReceiptScreen, returnToDetailsAfterErrorEnabled=$returnToDetailsAfterErrorEnabled)"
    }
}
