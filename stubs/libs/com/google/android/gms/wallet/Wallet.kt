// Stand-in for Google Pay (play-services-wallet, not served): billing that answers not ready and unpaid unless a test's own call switches it.
package com.google.android.gms.wallet

import android.app.Activity
import android.content.Intent
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import org.json.JSONObject

object WalletConstants {
    const val ENVIRONMENT_PRODUCTION = 1
    const val ENVIRONMENT_TEST = 3
}

object Wallet {
    class WalletOptions private constructor(val environment: Int) {
        class Builder {
            private var environment = WalletConstants.ENVIRONMENT_PRODUCTION
            fun setEnvironment(environment: Int) = apply { this.environment = environment }
            fun build() = WalletOptions(environment)
        }
    }

    /**
     * The activity is ignored, and the client keeps only the environment, whereas Google Pay's
     * client is bound to the activity it was made for.
     */
    @JvmStatic
    fun getPaymentsClient(activity: Activity, options: WalletOptions) = PaymentsClient(options.environment)
}

class IsReadyToPayRequest private constructor(val json: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: String) = IsReadyToPayRequest(json)
    }
}

class PaymentDataRequest private constructor(val json: String) {
    companion object {
        @JvmStatic
        fun fromJson(json: String) = PaymentDataRequest(json)
    }
}

class PaymentData internal constructor(private val json: String) {
    fun toJson(): String = json

    companion object {
        internal const val EXTRA = "com.google.android.gms.wallet.PaymentData"

        @JvmStatic
        fun getFromIntent(data: Intent): PaymentData? = data.getStringExtra(EXTRA)?.let(::PaymentData)
    }
}

class PaymentsClient internal constructor(val environment: Int) {
    /**
     * The request is never read; the answer is whatever readyToPay holds. Google Pay instead
     * judges the request's payment methods against the user's setup.
     */
    fun isReadyToPay(request: IsReadyToPayRequest): Task<Boolean> = Tasks.forResult(readyToPay)

    /** The user cancels the sheet unless a test has set a token: then the payment data carries it. */
    fun loadPaymentData(request: PaymentDataRequest): Task<PaymentData> {
        val token = testToken
            ?: return Tasks.forException(ApiException(Status(CommonStatusCodes.CANCELED)))
        val asked = JSONObject(request.json)
        val method = asked.optJSONArray("allowedPaymentMethods")?.optJSONObject(0)
        val paymentData = JSONObject()
            .put("apiVersion", asked.optInt("apiVersion", 2))
            .put("apiVersionMinor", asked.optInt("apiVersionMinor", 0))
            .put(
                "paymentMethodData", JSONObject()
                    .put("type", method?.optString("type", "CARD") ?: "CARD")
                    .put("description", "Test card")
                    .put(
                        "tokenizationData", JSONObject()
                            .put("type", method?.optJSONObject("tokenizationSpecification")?.optString("type") ?: "PAYMENT_GATEWAY")
                            .put("token", token)
                    )
            )
        return Tasks.forResult(PaymentData(paymentData.toString()))
    }

    companion object {
        /** Test hook: false (not ready) unless a test sets it. */
        @JvmStatic
        var readyToPay = false

        /** Test hook: null (the user cancels) unless a test sets the token the payment returns. */
        @JvmStatic
        var testToken: String? = null
    }
}

object AutoResolveHelper {
    const val RESULT_ERROR = 1
    private const val EXTRA_STATUS = "com.google.android.gms.common.api.AutoResolveHelper.status"

    /** Hands the task's outcome to the activity's onActivityResult under requestCode. */
    @JvmStatic
    fun <T> resolveTask(task: Task<T>, activity: Activity, requestCode: Int) {
        task.addOnCompleteListener { done ->
            val data = Intent()
            val error = done.exception as? ApiException
            val resultCode = when {
                done.isSuccessful -> {
                    (done.result as? PaymentData)?.let { data.putExtra(PaymentData.EXTRA, it.toJson()) }
                    Activity.RESULT_OK
                }
                error?.statusCode == CommonStatusCodes.CANCELED -> Activity.RESULT_CANCELED
                else -> {
                    data.putExtra(EXTRA_STATUS, error?.status ?: Status(CommonStatusCodes.INTERNAL_ERROR, done.exception?.message))
                    RESULT_ERROR
                }
            }
            // The activity's protected onActivityResult is called by reflection once the task
            // completes, with nothing shown in between, where Google Pay first shows its payment
            // sheet.
            Activity::class.java
                .getDeclaredMethod("onActivityResult", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Intent::class.java)
                .apply { isAccessible = true }
                .invoke(activity, requestCode, resultCode, data)
        }
    }

    @JvmStatic
    fun getStatusFromIntent(data: Intent?): Status? = data?.getParcelableExtra(EXTRA_STATUS)
}
