/*
 * Hosts the token transfer flow in an Android activity. It builds its dependency component by
 * hand, creates three view models from factories and the launch intent's extras, and renders the
 * Compose UI. Payment results travel from the payment view model through PaymentResultCollector
 * back to the activity. The companion's overloads let an Activity or a Fragment start this screen
 * for a result. They fill in default flags and use PaymentActivityLauncher to build the intent.
 */
package com.velvetec.ecomsdk.ui.token.transfer

import android.app.Activity
import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velvetec.ecomsdk.data.TokenTransferParams
import dagger.internal.Preconditions
import javax.inject.Inject
import unnamed.AnalyticsViewModel
import unnamed.AssistedViewModelFactory
import unnamed.ContextModule
import unnamed.NetworkModule
import unnamed.PaymentActivityLauncher
import unnamed.PaymentOperation
import unnamed.PaymentViewModel
import unnamed.PaymentViewModelFactory
import unnamed.VelvetecTheme
import unnamed.DaggerSdkComponent
import unnamed.TransferViewModel
import unnamed.TransferViewModelFactory
import unnamed.ViewModelFactory
import unnamed.applyAppLanguage

class TokenTransferActivity : ComponentActivity() {

    @Inject
    internal lateinit var paymentViewModelFactory: PaymentViewModelFactory

    @Inject
    internal lateinit var tokenTransferFactory: TransferViewModelFactory

    @Inject
    internal lateinit var analyticsViewModelFactory: ViewModelFactory

    /**
     * Each view model is created lazily on first access. Its factory field must already be
     * assigned by then, or reading the lateinit field throws. onCreate assigns all three factories
     * before any view model is read.
     */
    internal val paymentViewModel: PaymentViewModel by viewModels {
        AssistedViewModelFactory(paymentViewModelFactory, this, intent.extras)
    }

    internal val tokenTransferViewModel: TransferViewModel by viewModels {
        AssistedViewModelFactory(tokenTransferFactory, this, intent.extras)
    }

    internal val analyticsViewModel: AnalyticsViewModel by viewModels {
        AssistedViewModelFactory(analyticsViewModelFactory, this, intent.extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Builds the SDK component and fills the injected factories.
        val contextModule = Preconditions.checkNotNull(ContextModule(this))
        Preconditions.checkBuilderRequirement(contextModule, ContextModule::class.java)
        val sdkComponent = DaggerSdkComponent.builder().contextModule(contextModule).build()
        paymentViewModelFactory = sdkComponent.paymentViewModelFactory()
        // The transfer factory is built directly, not taken from the SDK component like the other
        // two.
        tokenTransferFactory = TransferViewModelFactory()
        analyticsViewModelFactory = sdkComponent.analyticsViewModelFactory()
        // All factories are assigned before this call and before any view model property is read
        // below.
        super.onCreate(savedInstanceState)
        val tag = TokenTransferActivity::class.simpleName
        // Marks analytics as a token transfer before any result can reach the collector launched
        // next.
        analyticsViewModel.operation = PaymentOperation.TokenTransfer
        // Collection is tied to the activity's lifecycle scope. It runs once the activity is at
        // least CREATED and is cancelled when the activity is destroyed.
        lifecycleScope.launchWhenCreated {
            paymentViewModel.paymentResults.collect(PaymentResultCollector(this@TokenTransferActivity))
        }
        // Lets content draw behind the system bars. ProvideWindowInsets in the Compose tree
        // supplies the insets that content needs.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            VelvetecTheme {
                ProvideInsetsContent(this)
            }
        }
    }

    /**
     * Applies the app language to the base context before the activity uses it. A null base stays
     * null through the safe call.
     */
    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.applyAppLanguage())
    }

    companion object {

        /**
         * Defaults showReceiptScreen to true, then goes through the overload that defaults the
         * error flag.
         */
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            params: TokenTransferParams,
        ) {
            performTransaction(activity, requestCode, params, showReceiptScreen = true)
        }

        /**
         * Defaults returnToDetailsAfterErrorEnabled to true.
         */
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            params: TokenTransferParams,
            showReceiptScreen: Boolean,
        ) {
            performTransaction(
                activity,
                requestCode,
                params,
                showReceiptScreen,
                returnToDetailsAfterErrorEnabled = true,
            )
        }

        /**
         * All Activity overloads end here. The result is delivered to the calling activity's
         * onActivityResult under requestCode.
         */
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            tokenTransferParams: TokenTransferParams,
            showReceiptScreen: Boolean,
            returnToDetailsAfterErrorEnabled: Boolean,
        ) {
            activity.startActivityForResult(
                PaymentActivityLauncher.createPaymentIntent(
                    activity,
                    TokenTransferActivity::class.java,
                    tokenTransferParams,
                    showReceiptScreen,
                    returnToDetailsAfterErrorEnabled,
                ),
                requestCode,
            )
        }

        /**
         * The Fragment overloads mirror the Activity ones with the same defaults, so the result
         * returns to the fragment instead.
         */
        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            params: TokenTransferParams,
        ) {
            performTransaction(
                fragment,
                requestCode,
                params,
                showReceiptScreen = true,
            )
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            params: TokenTransferParams,
            showReceiptScreen: Boolean,
        ) {
            performTransaction(
                fragment,
                requestCode,
                params,
                showReceiptScreen,
                returnToDetailsAfterErrorEnabled = true,
            )
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            params: TokenTransferParams,
            showReceiptScreen: Boolean,
            returnToDetailsAfterErrorEnabled: Boolean,
        ) {
            // requireContext throws if the fragment is not attached to a context, so these
            // overloads must be called while the fragment is attached.
            fragment.startActivityForResult(
                PaymentActivityLauncher.createPaymentIntent(
                    fragment.requireContext(),
                    TokenTransferActivity::class.java,
                    params,
                    showReceiptScreen,
                    returnToDetailsAfterErrorEnabled,
                ),
                requestCode,
            )
        }
    }
}
