/*
 * Wraps a Google Pay PaymentsClient. Construction picks the test or production environment, builds
 * the client from the current activity and asks isReadyToPay, then reports the answer through
 * onPaymentAllowed. requestPaymentData later builds a card payment request as JSON and hands the
 * loadPaymentData task to AutoResolveHelper, which delivers the result to the activity's
 * activity-result callback. The activity is fetched through getActivityContext each time it is
 * needed rather than stored.
 */
package unnamed

import android.app.Activity
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.android.gms.wallet.AutoResolveHelper
import com.google.android.gms.wallet.IsReadyToPayRequest
import com.google.android.gms.wallet.PaymentDataRequest
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONObject

internal class GooglePayHelper(
    private val getActivityContext: () -> Activity,
    testEnvironment: Boolean,
    onPaymentAllowed: (Boolean) -> Unit,
) {
    // Стоит указывать в этой переменной ВАШ merchantId
    private val TEST_MERCHANT_ID = "YOUR_GATEWAY_MERCHANT_ID"

    private val paymentsClient: PaymentsClient

    /**
     * This runs at construction, so getActivityContext must already return a live activity; the
     * readiness answer arrives later, asynchronously.
     */
    init {
        val environment =
            if (testEnvironment) WalletConstants.ENVIRONMENT_TEST else WalletConstants.ENVIRONMENT_PRODUCTION
        val walletOptions =
            Wallet.WalletOptions.Builder().setEnvironment(environment).build()
        paymentsClient =
            Wallet.getPaymentsClient(
                getActivityContext(), walletOptions
            )

        // The Google Pay API response will return the result with a Task. We can use a callback
        // on the Task to determine the outcome of the API call.
        val req =
            IsReadyToPayRequest.fromJson(
                GooglePayJson.buildPaymentDataRequest().toString()
            )
        paymentsClient.isReadyToPay(req).addOnCompleteListener { task: Task<Boolean> ->
            onReadyToPayResult(this, onPaymentAllowed, task)
        }
    }

    companion object {
        /**
         * A null result and any exception thrown by getResult, whether an ApiException or another
         * kind, are all reported as false, so the callback always receives a plain Boolean.
         */
        fun onReadyToPayResult(
            self: GooglePayHelper,
            onPaymentAllowed: (Boolean) -> Unit,
            task: Task<Boolean>
        ) {
            runCatching {
                task.getResult(ApiException::class.java)
            }.let { result ->
                onPaymentAllowed(result.getOrNull() ?: false)
            }
        }
    }

    fun requestPaymentData() {
        val apiVersion = 2
        val apiVersionMinor = 0;
        val allowedPaymentMethods = GooglePayJson.allowedAuthMethods;

        // Gateway tokenization: the gateway name and merchant id tell Google Pay which gateway the
        // returned payment token is for.
        val tokenizationParameters = JSONObject()
            .put("gateway", "portmonecom")
            .put("gatewayMerchantId", TEST_MERCHANT_ID)

        val tokenizationSpecification = JSONObject()
            .put("type", "PAYMENT_GATEWAY")
            .put("parameters", tokenizationParameters)
        val paymentMethod =
            GooglePayJson.buildCardPaymentMethod().put("tokenizationSpecification", tokenizationSpecification)
        // Amount, status and currency are fixed, so every request shows an estimated total of 1.0
        // UAH.
        val transactionInfo = JSONObject()
            .put("totalPrice", "1.0")
            .put("totalPriceStatus", "ESTIMATED")
            .put("currencyCode", "UAH")

        val request = JSONObject()
            .put("apiVersion", apiVersion)
            .put("apiVersionMinor", apiVersionMinor)
            .put("allowedPaymentMethods", JSONArray().put(paymentMethod))
            .put("transactionInfo", transactionInfo)
            .put("merchantInfo", GooglePayJson.merchantInfo)
            
        val paymentDataRequest = PaymentDataRequest.fromJson(request.toString())
        // 113 is the request code that comes back to the activity with the result.
        AutoResolveHelper.resolveTask(paymentsClient.loadPaymentData(paymentDataRequest),getActivityContext(),113)
    }
}
