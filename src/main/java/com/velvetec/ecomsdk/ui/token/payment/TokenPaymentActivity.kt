/*
 * Runs the token payment flow as a Compose screen. The static performTransaction overloads build
 * an Intent through PaymentActivityLauncher and start this activity for a result, from either an
 * Activity or a Fragment. On creation the activity builds a Dagger component, fills the three
 * factory fields from it, and lazily creates the payment, token-details and analytics view models
 * from the launch Intent's extras. Each payment result goes to analytics first and then to
 * setPaymentResult, while PaymentNavHost drives the screens. A returning Google Pay request is
 * passed back into the view models through onActivityResult.
 */
package com.velvetec.ecomsdk.ui.token.payment

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.ui.graphics.Color
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController
import com.google.android.gms.wallet.PaymentData
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.TokenPaymentParams
import javax.inject.Inject
import unnamed.AnalyticsViewModel
import unnamed.AssistedViewModelFactory
import unnamed.ContextModule
import unnamed.DaggerSdkComponent
import unnamed.PaymentActivityLauncher
import unnamed.PaymentNavHost
import unnamed.PaymentOperation
import unnamed.PaymentViewModel
import unnamed.PaymentViewModelFactory
import unnamed.VelvetecTheme
import unnamed.SdkComponent
import unnamed.TokenPaymentViewModel
import unnamed.TokenPaymentViewModelFactory
import unnamed.ViewModelFactory
import unnamed.applyAppLanguage
import unnamed.setPaymentResult

class TokenPaymentActivity : FragmentActivity() {

    companion object {
        /**
         * One shared, stateless Launcher serves every overload except the Activity overload that
         * takes returnToDetailsAfterError.
         */
        private val launcher = Launcher()

        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
        ) {
            // Defaults showReceiptScreen to true, and the Launcher's Activity overload always sets
            // returnToDetailsAfterError to true.
            launcher.launch(activity, requestCode, tokenPaymentParams, true)
        }

        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
            showReceiptScreen: Boolean,
        ) {
            launcher.launch(activity, requestCode, tokenPaymentParams, showReceiptScreen)
        }

        /**
         * This is the only Activity overload that lets the caller choose
         * returnToDetailsAfterError, so it builds the Intent directly instead of going through
         * Launcher.
         */
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
            showReceiptScreen: Boolean,
            returnToDetailsAfterError: Boolean,
        ) {
            val intent = PaymentActivityLauncher.createPaymentIntent(
                activity,
                TokenPaymentActivity::class.java,
                tokenPaymentParams,
                showReceiptScreen, returnToDetailsAfterError,
            )

            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
        ) {
            // Both flags default to true when launching from a Fragment.
            launcher.launch(fragment, requestCode, tokenPaymentParams, true, true)
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
            showReceiptScreen: Boolean,
        ) {
            launcher.launch(fragment, requestCode, tokenPaymentParams, showReceiptScreen, true)
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
            showReceiptScreen: Boolean,
            returnToDetailsAfterError: Boolean,
        ) {
            launcher.launch(
                fragment, requestCode, tokenPaymentParams, showReceiptScreen,
                returnToDetailsAfterError,
            )
        }

    }

    @Inject
    internal lateinit var paymentViewModelFactory: PaymentViewModelFactory

    @Inject
    internal lateinit var tokenPaymentFactory: TokenPaymentViewModelFactory

    @Inject
    internal lateinit var analyticsViewModelFactory: ViewModelFactory

    /**
     * The delegate is lazy, so the factory lambda runs on first access and reads the lateinit
     * field then. The factory also gets the launch Intent's extras.
     */
    private val paymentViewModel: PaymentViewModel by viewModels {
        AssistedViewModelFactory(paymentViewModelFactory, this, intent.extras)
    }

    internal val tokenPaymentViewModel: TokenPaymentViewModel by viewModels {
        AssistedViewModelFactory(tokenPaymentFactory, this, intent.extras)
    }

    private val analyticsViewModel: AnalyticsViewModel by viewModels {
        AssistedViewModelFactory(analyticsViewModelFactory, this, intent.extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factories are assigned before super.onCreate and before any view model is read. If a
        // view model were touched earlier, its factory lambda would hit an unset lateinit field
        // and throw UninitializedPropertyAccessException.
        val sdkComponent: SdkComponent =
            DaggerSdkComponent.builder().contextModule(ContextModule(this)).build()
        paymentViewModelFactory = sdkComponent.createInteractor()
        tokenPaymentFactory = sdkComponent.createTokenPaymentViewModel()
        analyticsViewModelFactory = sdkComponent.createFacade()

        super.onCreate(savedInstanceState)

        intent
        TokenPaymentActivity::class.simpleName

        // The operation is set before collection starts, so every result reported below is tagged
        // as a token payment.
        analyticsViewModel.operation = PaymentOperation.TokenPayment
        // Collection runs only while the lifecycle is at least CREATED, and it suspends otherwise.
        lifecycleScope.launchWhenCreated {
            paymentViewModel
                .paymentResults
                .collect { (paymentResult, isPayedWithGooglePay) ->
                    analyticsViewModel.onPaymentResult(paymentResult)
                    // Analytics sees the result before setPaymentResult handles it, and each
                    // emission carries the result and whether Google Pay was used.
                    this@TokenPaymentActivity.setPaymentResult(paymentResult, isPayedWithGooglePay)
                }
        }

        // Draws the content edge to edge, with the insets supplied to Compose by
        // ProvideWindowInsets below.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            VelvetecTheme {
                val navController = rememberAnimatedNavController()

                val systemUiController = rememberSystemUiController()
                // Matches the status bar to the theme background, and this runs again on every
                // recomposition.
                systemUiController.setStatusBarColor(MaterialTheme.colors.background)

                ProvideWindowInsets(windowInsetsAnimationsEnabled = true) {
                    Surface(color = Color(VelvetecSDK.appStyle.background)) {
                        // The start destination string has to match a route registered in
                        // PaymentNavHost, or navigation cannot start.
                        PaymentNavHost(
                            startDestination = "token_payment_details_route",
                            navController = navController,
                            paymentViewModel = paymentViewModel,
                            detailsViewModel = tokenPaymentViewModel,
                            analyticsViewModel = analyticsViewModel,
                        )
                    }
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Result of the Google Pay payment data request
        if (requestCode == 113) {
            // Every failure path ends in notifyEmptyTokenOccurred. For example, a cancelled
            // result, null data, or PaymentData with no JSON all report an empty token.
            if (resultCode == Activity.RESULT_OK && data != null) {
                val paymentData = PaymentData.getFromIntent(data)
                val paymentDataJson = paymentData?.toJson()
                if (paymentDataJson != null) {
                    paymentViewModel.selectGooglePay(paymentDataJson)
                } else {
                    tokenPaymentViewModel.notifyEmptyTokenOccurred()
                }
            } else {
                tokenPaymentViewModel.notifyEmptyTokenOccurred()
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        // A null base context is passed through unchanged. Otherwise the base is wrapped with the
        // app language before it is attached.
        if (newBase == null) return super.attachBaseContext(null)

        super.attachBaseContext(newBase.applyAppLanguage())
    }

    class Launcher {
        fun launch(
            activity: Activity,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
            showReceiptScreen: Boolean
        ) {
            val intent = PaymentActivityLauncher.createPaymentIntent(
                activity,
                TokenPaymentActivity::class.java,
                tokenPaymentParams,
                showReceiptScreen,
                true,
            )
            // The result comes back to the calling activity's onActivityResult under the given
            // requestCode.
            activity.startActivityForResult(intent, requestCode)
        }

        fun launch(
            fragment: Fragment,
            requestCode: Int,
            tokenPaymentParams: TokenPaymentParams,
            showReceiptScreen: Boolean,
            returnToDetailsAfterError: Boolean,
        ) {
            // requireContext throws IllegalStateException if the fragment is not attached, so this
            // can only be called while it is.
            val intent = PaymentActivityLauncher.createPaymentIntent(
                fragment.requireContext(),
                TokenPaymentActivity::class.java,
                tokenPaymentParams,
                showReceiptScreen,
                returnToDetailsAfterError,
            )

            // Started through the fragment, so the result is delivered to the fragment's
            // onActivityResult rather than the host activity's.
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
