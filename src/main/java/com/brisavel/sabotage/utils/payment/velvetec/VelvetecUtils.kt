/*
 * Starts card and token payments through the Velvetec SDK from a fragment, and reads the resulting
 * bill back. Each payment method first writes style and confirmation settings into the VelvetecSDK
 * singleton. It then builds a params object in UAH and passes it to the SDK's payment activity
 * along with the caller's request code. getBillFromIntent is the read side, taking the Bill out of
 * an Intent that carries it.
 */
package com.brisavel.sabotage.utils.payment.velvetec

import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.brisavel.sabotage.R
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.CardPaymentParams
import com.velvetec.ecomsdk.data.TokenPaymentParams
import com.velvetec.ecomsdk.data.style.AppStyle
import com.velvetec.ecomsdk.data.style.ButtonStyle
import com.velvetec.ecomsdk.ui.card.CardPaymentActivity
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity

object VelvetecUtils {

    /**
     * Overwrites global VelvetecSDK state (style, fingerprint flag, CVV threshold) on every call.
     * The button color comes from the current context's resources.
     */
    private fun init(context: Context) {
        val appStyle = AppStyle()
        val buttonStyle = ButtonStyle()
        buttonStyle.backgroundColor = ContextCompat.getColor(context, R.color.cColorPrimary)
        appStyle.buttonStyle = buttonStyle
        VelvetecSDK.appStyle = appStyle
        VelvetecSDK.fingerprintPaymentEnable = true
        VelvetecSDK.billAmountWithoutCvvConfirmation = 7500.0
    }

     /**
      * requireContext throws IllegalStateException if the fragment is not attached, so call this
      * only while the fragment is attached to its host.
      */
     fun proceedVelvetecPaymentByCard(fragment: Fragment, resultRequestCode: Int, orderGroupId: String, suppliers: String, amount: Double) {
        val context =  fragment.requireContext()
        // Must run before performTransaction, because the SDK reads its global style and flags
        // from VelvetecSDK.
        init(context)
        // orderGroupId and suppliers go in as the second and fifth positional arguments. The
        // amount is passed on unchanged with currency "UAH".
        val cardPaymentParams = CardPaymentParams(
            "YOUR_PAYEE_ID", orderGroupId, false, "UAH", suppliers, null, null, null, null, amount,
            "", false, false, false, null)

         CardPaymentActivity.performTransaction(fragment, resultRequestCode, cardPaymentParams, true)
    }

    /**
     * Follows the card flow step for step. Only the params type differs, along with the extra
     * cardMask and token that identify the card to charge.
     */
    fun proceedVelvetecPaymentByToken(fragment: Fragment, resultRequestCode: Int, cardMask: String, token: String,
                                      orderGroupId: String, suppliers: String, amount: Double) {

        val context =  fragment.requireContext()
        // As in the card path, this has to run before performTransaction below.
        init(context)
        val tokenPaymentParams =  TokenPaymentParams(
            "YOUR_PAYEE_ID", orderGroupId, false, "UAH", suppliers, null, null, null, null, amount,
            cardMask, token, ""
        )

        TokenPaymentActivity.performTransaction(fragment, resultRequestCode, tokenPaymentParams, true)
    }

    fun getBillFromIntent(intent: Intent?): Bill? {
        // Returns null when the intent is null, has no "BILL" extra, or holds something that is
        // not a Bill. This comes from the safe call and the safe cast.
        return intent?.getSerializableExtra("BILL") as? Bill
    }
}
