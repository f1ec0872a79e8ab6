/*
 * Dagger factory that asks the module for a new shop bill API on each get, using a Retrofit from
 * its provider; a null result throws.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import retrofit2.Retrofit

internal class ShopBillApiProvider(
    private val module: NetworkModule,
    private val retrofitProvider: Provider<Retrofit>,
) : Factory<PayShopBillApi> {
    override fun get(): PayShopBillApi {
        return Preconditions.checkNotNullFromProvides(
            module.provideShopBillApi(retrofitProvider.get())
        )
    }
}
