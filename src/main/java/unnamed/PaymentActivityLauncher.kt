/*
 * Builds an intent for the given activity class that carries the payment parameters and two flags
 * as extras. The receiving activity must read them under these same string keys.
 */
package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.ComponentActivity
import com.velvetec.ecomsdk.data.BasePaymentParams

internal object PaymentActivityLauncher {
    fun <T: BasePaymentParams, A: ComponentActivity> createPaymentIntent(
        context: Context,
        activityClass: Class<A>,
        paymentParams: T,
        showReceiptScreen: Boolean,
        returnToDetailsActivityEnabled: Boolean,
    ): Intent {
        return Intent(context, activityClass).apply {
            putExtra("PAYMENT_DATA", paymentParams)
            putExtra("SHOW_RECEIPT_SCREEN", showReceiptScreen)
            putExtra("RETURN_TO_DETAILS_AFTER_ERROR_ENABLED", returnToDetailsActivityEnabled)
        }
    }
}
