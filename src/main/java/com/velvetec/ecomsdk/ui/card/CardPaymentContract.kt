/*
 * Adapts CardPaymentActivity to the Activity Result API. createIntent stores the payment params
 * and the two flags as extras, and parseResult turns the returned Intent into a PaymentResult.
 */
package com.velvetec.ecomsdk.ui.card

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.contract_params.CardPaymentContractParams
import com.velvetec.ecomsdk.data.payment_result.PaymentResult

class CardPaymentContract : ActivityResultContract<CardPaymentContractParams, PaymentResult?>() {

    override fun createIntent(context: Context, input: CardPaymentContractParams) =
        Intent(context, CardPaymentActivity::class.java).apply {
            putExtra("PAYMENT_DATA", input.paymentParams)
            putExtra("SHOW_RECEIPT_SCREEN", input.showReceiptScreen)
            putExtra("RETURN_TO_DETAILS_AFTER_ERROR_ENABLED", input.returnToDetailsAfterErrorEnabled)
        }

    /**
     * A null intent yields an empty PaymentResult whatever the result code. With RESULT_OK, the
     * bill and Google Pay flag are read. Any other code reads the error code, defaulting to -1
     * when ERROR_CODE is absent, and the message.
     */
    override fun parseResult(resultCode: Int, intent: Intent?): PaymentResult? {
        return if (intent == null) {
            PaymentResult()
        } else {
            if (resultCode == Activity.RESULT_OK) {
                // Using as? gives a null bill instead of throwing when the extra is missing or has
                // another type.
                val bill = intent.getSerializableExtra("BILL") as? Bill
                val googlePay = intent.getBooleanExtra("PAID_WITH_GOOGLE_PAY", false)

                PaymentResult(bill, googlePay)
            } else {
                val errorCode = intent.getIntExtra("ERROR_CODE", -1)
                val errorMessage = intent.getStringExtra("ERROR_MESSAGE")

                PaymentResult(errorCode, errorMessage)
            }
        }
    }
}
