/*
 * Dagger factory: each get asks the network module for a CommissionApi built on the provider's
 * Retrofit, and throws if the module returns null.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import retrofit2.Retrofit
import javax.inject.Provider

internal class PaymentApiFactory(
    val module: NetworkModule,
    val retrofitProvider: Provider<Retrofit>,
) : Factory<CommissionApi> {
    override fun get(): CommissionApi {
        val providePaymentApi = module.providePaymentApi(retrofitProvider.get())
        Preconditions.checkNotNullFromProvides(providePaymentApi)
        return providePaymentApi
    }
}
