/*
 * Gives the activity result API a typed way to launch TokenTransferActivity and read its outcome.
 * Input parameters go into intent extras, and the returned intent is turned into a PaymentResult.
 */
package com.velvetec.ecomsdk.ui.token.transfer

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.contract_params.TokenTransferContractParams
import com.velvetec.ecomsdk.data.payment_result.PaymentResult

class TokenTransferContract : ActivityResultContract<TokenTransferContractParams, PaymentResult?>() {
    override fun createIntent(context: Context, input: TokenTransferContractParams): Intent =
        Intent(context, TokenTransferActivity::class.java).apply {
            putExtra("PAYMENT_DATA", input.transferParams)
            putExtra("SHOW_RECEIPT_SCREEN", input.showReceiptScreen)
            putExtra(
                "RETURN_TO_DETAILS_AFTER_ERROR_ENABLED",
                input.returnToDetailsAfterErrorEnabled,
            )
        }

    /**
     * With no intent, the result is an empty PaymentResult whatever the result code. With an
     * intent, RESULT_OK reads the bill and Google Pay flag, and any other code reads error
     * details.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): PaymentResult? =
        if (intent == null) {
            PaymentResult()
        } else if (resultCode == Activity.RESULT_OK) {
            // A missing or non-Bill extra gives a null bill through the safe cast. A missing flag
            // reads as false.
            PaymentResult(
                intent.getSerializableExtra("BILL") as? Bill,
                intent.getBooleanExtra("PAID_WITH_GOOGLE_PAY", false),
            )
        } else {
            // A missing error code is reported as -1, and a missing message as null.
            PaymentResult(
                intent.getIntExtra("ERROR_CODE", -1),
                intent.getStringExtra("ERROR_MESSAGE"),
            )
        }
}
