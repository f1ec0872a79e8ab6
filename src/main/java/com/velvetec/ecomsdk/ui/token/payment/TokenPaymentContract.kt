/*
 * Exposes the token payment flow through the Activity Result API. createIntent packs the contract
 * params into TokenPaymentActivity extras, and parseResult turns the returned Intent into a
 * PaymentResult carrying either a bill or an error.
 */
package com.velvetec.ecomsdk.ui.token.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.contract_params.TokenPaymentContractParams
import com.velvetec.ecomsdk.data.payment_result.PaymentResult

class TokenPaymentContract : ActivityResultContract<TokenPaymentContractParams, PaymentResult>() {
    override fun createIntent(context: Context, input: TokenPaymentContractParams): Intent {
        return Intent(context, TokenPaymentActivity::class.java).apply {
            putExtra("PAYMENT_DATA", input.paymentParams)
            putExtra("SHOW_RECEIPT_SCREEN", input.showReceiptScreen)
            putExtra("RETURN_TO_DETAILS_AFTER_ERROR_ENABLED", input.returnToDetailsAfterErrorEnabled)
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): PaymentResult {
        // A null intent gives an empty PaymentResult even when resultCode is RESULT_OK.
        if (intent == null) return PaymentResult()
        return if (resultCode == Activity.RESULT_OK) {
            // The safe cast yields null when the extra is missing or is not a Bill.
            val bill = intent.getSerializableExtra("BILL") as? Bill
            val isPayedWithGooglePay = intent.getBooleanExtra("PAID_WITH_GOOGLE_PAY", false)
            PaymentResult(bill, isPayedWithGooglePay)
        } else {
            // Missing extras fall back to defaults. For example, RESULT_CANCELED with no error
            // extras gives PaymentResult(-1, null).
            val errorCode = intent.getIntExtra("ERROR_CODE", -1)
            val errorMessage = intent.getStringExtra("ERROR_MESSAGE")
            PaymentResult(errorCode, errorMessage)
        }
    }
}
