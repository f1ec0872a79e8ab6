/*
 * Builds the JSON for Google Pay's readiness check and payment request from shared pieces.
 * baseRequest carries the API version, baseCardPaymentMethod the allowed card networks and auth
 * methods, and cardPaymentMethod adds how the card is tokenized for the gateway.
 * createPaymentsClient returns the client that takes these requests.
 */
package com.brisavel.sabotage.utils.payment.gpay

import android.app.Activity
import com.google.android.gms.wallet.PaymentsClient
import com.google.android.gms.wallet.Wallet
import com.google.android.gms.wallet.WalletConstants
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Google Pay requests (API version 2) for card payments tokenized for the payment gateway, whose
 * token PaymentViewModel sends on to the gateway. A JSON failure gives null.
 */
object GooglePaymentsUtil {

    private const val GATEWAY = "velvetec"
    private const val GATEWAY_MERCHANT_ID = "SHP_PLACEHOLDER"
    private const val MERCHANT_NAME = "Sabotage"
    private const val COUNTRY_CODE = "UA"
    private const val CURRENCY_CODE = "UAH"

    private val allowedCardNetworks = JSONArray(listOf("MASTERCARD", "VISA"))
    private val allowedCardAuthMethods = JSONArray(listOf("PAN_ONLY", "CRYPTOGRAM_3DS"))

    fun createPaymentsClient(activity: Activity): PaymentsClient {
        val walletOptions = Wallet.WalletOptions.Builder()
            .setEnvironment(WalletConstants.ENVIRONMENT_TEST)
            .build()
        return Wallet.getPaymentsClient(activity, walletOptions)
    }

    private fun baseRequest() = JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0)

    private fun baseCardPaymentMethod() = JSONObject()
        .put("type", "CARD")
        .put(
            "parameters", JSONObject()
                .put("allowedAuthMethods", allowedCardAuthMethods)
                .put("allowedCardNetworks", allowedCardNetworks)
        )

    /**
     * Only the payment request carries tokenizationSpecification, which names the gateway and
     * merchant ID that the returned card token is produced for.
     */
    private fun cardPaymentMethod() = baseCardPaymentMethod()
        .put(
            "tokenizationSpecification", JSONObject()
                .put("type", "PAYMENT_GATEWAY")
                .put(
                    "parameters", JSONObject()
                        .put("gateway", GATEWAY)
                        .put("gatewayMerchantId", GATEWAY_MERCHANT_ID)
                )
        )

    fun isReadyToPayRequest(): JSONObject? = try {
        // The readiness check uses the card method without tokenization, since it only asks
        // whether the user can pay with these networks and auth methods.
        baseRequest().put("allowedPaymentMethods", JSONArray().put(baseCardPaymentMethod()))
    } catch (e: JSONException) {
        null
    }

    /**
     * The price is given in kopecks, e.g. 12345 becomes the total "123.45".
     */
    fun getPaymentDataRequest(priceCents: Long): JSONObject? = try {
        baseRequest()
            .put("allowedPaymentMethods", JSONArray().put(cardPaymentMethod()))
            .put(
                "transactionInfo", JSONObject()
                    .put("totalPrice", BigDecimal(priceCents).divide(BigDecimal(100)).setScale(2, RoundingMode.HALF_EVEN).toString())
                    .put("totalPriceStatus", "FINAL")
                    .put("countryCode", COUNTRY_CODE)
                    .put("currencyCode", CURRENCY_CODE)
            )
            .put("merchantInfo", JSONObject().put("merchantName", MERCHANT_NAME))
    } catch (e: JSONException) {
        null
    }
}
