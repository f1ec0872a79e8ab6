package unnamed

import com.velvetec.ecomsdk.ui.card.CardPaymentActivity
import dagger.Component
import javax.inject.Singleton

/**
 * The SDK object graph, one per activity; kapt generates DaggerSdkComponent from it.
 */
@Singleton
@Component(modules = [NetworkModule::class, ContextModule::class])
internal interface SdkComponent {
    fun inject(activity: CardPaymentActivity)

    fun createInteractor(): PaymentViewModelFactory

    fun createFacade(): ViewModelFactory

    fun createTokenPaymentViewModel(): TokenPaymentViewModelFactory

    fun paymentViewModelFactory(): PaymentViewModelFactory

    fun analyticsViewModelFactory(): ViewModelFactory
}
