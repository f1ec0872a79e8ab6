/*
 * Dagger factory: each get asks the network module for an AuthorizeCardApi built on the provider's
 * Retrofit, and throws if the module returns null.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import retrofit2.Retrofit
import javax.inject.Provider

internal class AuthApiFactory(
    val module: NetworkModule,
    val retrofitProvider: Provider<Retrofit>,
) : Factory<AuthorizeCardApi> {
    override fun get(): AuthorizeCardApi {
        val provideAuthApi = module.provideAuthApi(retrofitProvider.get())
        Preconditions.checkNotNullFromProvides(provideAuthApi)
        return provideAuthApi
    }
}
