/*
 * Lets callers launch PreauthCardActivity through the Activity Result API. createIntent packs the
 * SaveCardParams and turns off the receipt screen, matching the activity's own launch helpers.
 * parseResult turns the returned intent into a PaymentResult.
 */
package com.velvetec.ecomsdk.ui.savecard

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.SaveCardParams
import com.velvetec.ecomsdk.data.payment_result.PaymentResult

class PreauthCardContract :
    ActivityResultContract<SaveCardParams, PaymentResult>() {

    override fun createIntent(
        context: Context,
        input: SaveCardParams
    ): Intent =
        Intent(context, PreauthCardActivity::class.java).apply {
            putExtra("PAYMENT_DATA", input)
            putExtra("SHOW_RECEIPT_SCREEN", false)
        }

    override fun parseResult(
        resultCode: Int,
        intent: Intent?
    ): PaymentResult {
        // No intent means the Sdk Activity was closed without a result - return PaymentResult() instance,
        // any result code other than RESULT_OK carries an error code and message
        return when {
            intent == null -> PaymentResult()
            resultCode == Activity.RESULT_OK -> {
                // The safe cast leaves the bill null when the extra is absent or is not a Bill,
                // and the Google Pay flag defaults to false.
                val bill = intent.getSerializableExtra("BILL") as? Bill
                val paidWithGooglePay = intent.getBooleanExtra("PAID_WITH_GOOGLE_PAY", false)
                PaymentResult(bill, paidWithGooglePay)
            }
            else -> {
                // A missing error code becomes -1 and a missing message stays null.
                val errorCode = intent.getIntExtra("ERROR_CODE", -1)
                val errorMessage = intent.getStringExtra("ERROR_MESSAGE")
                PaymentResult(errorCode, errorMessage)
            }
        }
    }
}
