/*
 * Dagger factory that, on each get call, takes a SignatureApi from its provider and wraps it in a
 * new SignatureRepository, which it returns as the PaymentHashService.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class PaymentSignatureFactory(
    private val module: NetworkModule,
    private val paymentSignatureApiProvider: Provider<SignatureApi>
) : Factory<PaymentHashService> {

    override fun get(): PaymentHashService {
        val signatureApi = this.paymentSignatureApiProvider.get()
        return Preconditions.checkNotNullFromProvides<PaymentHashService>(
            SignatureRepository(signatureApi= signatureApi)
        )
    }
}
