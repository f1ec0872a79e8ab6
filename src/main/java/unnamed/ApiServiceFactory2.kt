/*
 * Dagger factory that supplies ReceiptApi by passing the provided Retrofit to
 * NetworkModule.apiService, and throws if that returns null.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import retrofit2.Retrofit

internal class ApiServiceFactory2(
    private val module: NetworkModule,
    private val retrofitProvider: Provider<Retrofit>
): Factory<ReceiptApi> {
    override fun get(): ReceiptApi {
        return Preconditions.checkNotNullFromProvides(module.apiService(retrofitProvider.get()))
    }
}
