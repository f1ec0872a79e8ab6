/*
 * Hosts the card payment flow. It is started by the performTransaction helpers or by
 * CardPaymentContract. Dagger injects three view model factories, which build view models from the
 * launch Intent's extras, and the Compose screen is then shown. Each result from
 * paymentViewModel.paymentResults goes to analytics and then to setPaymentResult. A Google Pay
 * response arrives in onActivityResult and is either forwarded to the payment view model or
 * reported as an empty token.
 */
package com.velvetec.ecomsdk.ui.card

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.Surface
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.compose.rememberNavController
import com.google.android.gms.wallet.PaymentData
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.CardPaymentParams
import javax.inject.Inject
import unnamed.AnalyticsViewModel
import unnamed.AssistedViewModelFactory
import unnamed.ContextModule
import unnamed.DaggerSdkComponent
import unnamed.PaymentActivityLauncher
import unnamed.PaymentCardViewModel
import unnamed.PaymentNavHost
import unnamed.PaymentOperation
import unnamed.PaymentViewModel
import unnamed.PaymentViewModelFactory
import unnamed.VelvetecTheme
import unnamed.ViewModelFactory
import unnamed.ViewModelFactoryImpl
import unnamed.applyAppLanguage
import unnamed.setPaymentResult

class CardPaymentActivity : ComponentActivity() {

    @Inject
    internal lateinit var factory: PaymentViewModelFactory

    @Inject
    internal lateinit var cardFactory: ViewModelFactoryImpl

    @Inject
    internal lateinit var analyticsViewModelFactory: ViewModelFactory

    /**
     * Created on first access through AssistedViewModelFactory, which receives this activity and
     * the launch Intent's extras. The same pattern is used for the two view models below.
     */
    internal val paymentViewModel by viewModels<PaymentViewModel> {
        AssistedViewModelFactory(factory, this, intent.extras)
    }

    internal val handlerViewModel by viewModels<PaymentCardViewModel> {
        AssistedViewModelFactory(cardFactory, this, intent.extras)
    }

    internal val analyticsViewModel by viewModels<AnalyticsViewModel> {
        AssistedViewModelFactory(analyticsViewModelFactory, this, intent.extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The lazy viewModels delegates read the three injected factories, so injection must
        // finish before any view model is first touched.
        DaggerSdkComponent.builder()
            .contextModule(ContextModule(this))
            .build()
            .inject(this)

        super.onCreate(savedInstanceState)

        intent
        CardPaymentActivity::class.simpleName

        // Set before the collector below starts, so the operation is already in place when
        // onPaymentResult runs.
        analyticsViewModel.operation = PaymentOperation.CardPayment

        // Each (result, success) pair is recorded in analytics first and then passed to
        // setPaymentResult with its success flag.
        lifecycleScope.launchWhenCreated {
            paymentViewModel.paymentResults.collect { (result, success) ->
                analyticsViewModel.onPaymentResult(result)
                setPaymentResult(result, success)
            }
        }

        // Lets the Compose content draw behind the system bars, so the screen itself must handle
        // insets.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            VelvetecTheme {
                CardScreenContent(this)
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only request code 113 is handled, and other codes are ignored. RESULT_OK with readable
        // PaymentData forwards its JSON to selectGooglePay. A null intent, missing payment data,
        // cancellation or any other result code calls notifyEmptyTokenOccurred instead.
        when (requestCode) {
            // Google Pay load-payment-data request
            113 -> when (resultCode) {
                Activity.RESULT_OK -> {
                    val paymentDataJson = data?.let { PaymentData.getFromIntent(it) }?.toJson()
                    if (paymentDataJson != null) {
                        paymentViewModel.selectGooglePay(paymentDataJson)
                    } else {
                        handlerViewModel.notifyEmptyTokenOccurred()
                    }
                }

                else -> handlerViewModel.notifyEmptyTokenOccurred()
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // Wraps the incoming context with applyAppLanguage before the activity uses it, so
        // resources resolve in the app's chosen language.
        super.attachBaseContext(newBase?.applyAppLanguage())
    }

    /**
     * The overloads fill in defaults step by step, with showReceiptScreen and then
     * returnToDetailsAfterError both defaulting to true. Only the five-argument versions build the
     * Intent through PaymentActivityLauncher and start it with the caller's requestCode.
     */
    companion object {
        @JvmStatic
        fun performTransaction(activity: Activity, requestCode: Int, cardPaymentParams: CardPaymentParams) {
            performTransaction(activity, requestCode, cardPaymentParams, true)
        }

        @JvmStatic
        fun performTransaction(activity: Activity, requestCode: Int, cardPaymentParams: CardPaymentParams, showReceiptScreen: Boolean) {
            performTransaction(activity, requestCode, cardPaymentParams, showReceiptScreen, true)
        }

        @JvmStatic
        fun performTransaction(activity: Activity, requestCode: Int, cardPaymentParams: CardPaymentParams, showReceiptScreen: Boolean, returnToDetailsAfterError: Boolean) {
            activity.startActivityForResult(
                PaymentActivityLauncher.createPaymentIntent(activity, CardPaymentActivity::class.java, cardPaymentParams, showReceiptScreen, returnToDetailsAfterError), requestCode
            )
        }

        @JvmStatic
        fun performTransaction(fragment: Fragment, requestCode: Int, cardPaymentParams: CardPaymentParams) {
            performTransaction(fragment, requestCode, cardPaymentParams, true)
        }

        @JvmStatic
        fun performTransaction(fragment: Fragment, requestCode: Int, cardPaymentParams: CardPaymentParams, showReceiptScreen: Boolean) {
            performTransaction(fragment, requestCode, cardPaymentParams, showReceiptScreen, true)
        }

        @JvmStatic
        fun performTransaction(fragment: Fragment, requestCode: Int, cardPaymentParams: CardPaymentParams, showReceiptScreen: Boolean, returnToDetailsAfterError: Boolean) {
            // The result is delivered to the fragment's onActivityResult. requireContext throws if
            // the fragment is not attached.
            fragment.startActivityForResult(
                PaymentActivityLauncher.createPaymentIntent(fragment.requireContext(), CardPaymentActivity::class.java, cardPaymentParams, showReceiptScreen, returnToDetailsAfterError), requestCode
            )
        }
    }
}
