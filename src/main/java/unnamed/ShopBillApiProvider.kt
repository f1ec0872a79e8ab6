package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import retrofit2.Retrofit

class ShopBillApiProvider(
    private val module: NetworkModule,
    private val retrofitProvider: Provider<Retrofit>,
) : Factory<ShopBillApi> {
    override fun get(): ShopBillApi {
        // Dagger rejects a null result here, so provideShopBillApi must never return null.
        return Preconditions.checkNotNullFromProvides(
            module.provideShopBillApi(retrofitProvider.get())
        )
    }
}
