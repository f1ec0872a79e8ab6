/*
 * Dagger factory that builds a ShopBillRepository on each get, pulling a shop bill API and a
 * Verify2dApi from their providers.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class ShopBillRepositoryProvider(
    private val module: NetworkModule,
    private val shopBillApiProvider: Provider<PayShopBillApi>,
    private val verifyApiProvider: Provider<Verify2dApi>,
) : Factory<ShopBillRepository> {
    override fun get(): ShopBillRepository {
        // checkNotNullFromProvides throws if the module returns null.
        return Preconditions.checkNotNullFromProvides(
            module.provideShopBillRepository(shopBillApiProvider.get(), verifyApiProvider.get())
        )
    }
}
