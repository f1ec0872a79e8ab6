/*
 * Hosts the card-save flow as a Compose activity. onCreate builds the DI component and fills the
 * three factory fields, and the view models are then created lazily from those factories and the
 * launch extras. A coroutine sends each payment result from the payment view model to analytics
 * and then to the activity result. The companion functions start the activity for a result from an
 * activity or a fragment, passing the SaveCardParams and turning the receipt screen off.
 */
package com.velvetec.ecomsdk.ui.savecard

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.core.view.WindowCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.velvetec.ecomsdk.data.SaveCardParams
import javax.inject.Inject
import unnamed.AnalyticsViewModel
import unnamed.ViewModelFactory
import unnamed.AssistedViewModelFactory
import unnamed.ContextModule
import unnamed.DaggerSdkComponent
import unnamed.PaymentCardViewModel
import unnamed.ViewModelFactoryImpl
import unnamed.PaymentOperation
import unnamed.PaymentViewModel
import unnamed.PaymentViewModelFactory
import unnamed.VelvetecTheme
import unnamed.applyAppLanguage
import unnamed.setPaymentResult

class PreauthCardActivity : ComponentActivity() {

    @Inject internal lateinit var factory: PaymentViewModelFactory
    @Inject internal lateinit var cardFactory: ViewModelFactoryImpl
    @Inject internal lateinit var analyticsViewModelFactory: ViewModelFactory

    /**
     * Each view model is created on first access by wrapping its factory with this activity and
     * the launch extras, so the factory field must be set by then.
     */
    internal val paymentViewModel: PaymentViewModel by viewModels {
        AssistedViewModelFactory(factory, this, intent.extras)
    }
    internal val saveCardViewModel: PaymentCardViewModel by viewModels {
        AssistedViewModelFactory(cardFactory, this, intent.extras)
    }
    internal val analyticsViewModel: AnalyticsViewModel by viewModels {
        AssistedViewModelFactory(analyticsViewModelFactory, this, intent.extras)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // The factory fields are assigned before super.onCreate because the view models read just
        // below would otherwise hit an uninitialised lateinit field.
        DaggerSdkComponent.builder()
            .contextModule(ContextModule(this))
            .build().apply {
                factory = createInteractor()
                cardFactory = ViewModelFactoryImpl()
                analyticsViewModelFactory = createFacade()
            }
        super.onCreate(savedInstanceState)
        // The analytics view model is tagged with the card-save operation before the result
        // observer starts.
        analyticsViewModel.operation = PaymentOperation.CardSave
        setPaymentObserver()
        WindowCompat.setDecorFitsSystemWindows(window, false)

        setContent {
            VelvetecTheme.ThemedContent {
                PreauthScreenContent(this)
            }
        }
    }

    private fun setPaymentObserver() {
        // Each result reaches analytics first and then becomes the activity result; the collection
        // runs in the lifecycle scope, so it stops when the activity is destroyed.
        lifecycleScope.launchWhenCreated {
            paymentViewModel.paymentResults.collect {
                analyticsViewModel.onPaymentResult(it.first)
                this@PreauthCardActivity.setPaymentResult(it.first, it.second)
            }
        }
    }

    override fun attachBaseContext(newBase: Context?) {
        super.attachBaseContext(newBase?.applyAppLanguage())
    }

    companion object {
        @JvmStatic
        fun performTransaction(
            activity: Activity,
            requestCode: Int,
            saveCardParams: SaveCardParams
        ) {
            val intent = Intent(activity, PreauthCardActivity::class.java).apply {
                putExtra("PAYMENT_DATA", saveCardParams)
                putExtra("SHOW_RECEIPT_SCREEN", false)
            }
            activity.startActivityForResult(intent, requestCode)
        }

        @JvmStatic
        fun performTransaction(
            fragment: Fragment,
            requestCode: Int,
            saveCardParams: SaveCardParams
        ) {
            val context = fragment.requireContext()
            val intent = Intent(context, PreauthCardActivity::class.java).apply {
                putExtra("PAYMENT_DATA", saveCardParams)
                putExtra("SHOW_RECEIPT_SCREEN", false)
            }
            fragment.startActivityForResult(intent, requestCode)
        }
    }
}
