/*
 * Dagger factory that supplies the SignatureApi by having Retrofit create an implementation of
 * that interface.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import retrofit2.Retrofit

internal class ApiServiceFactory(apiModule: NetworkModule, retrofitProvider: Provider<Retrofit>): Factory<SignatureApi> {
    @JvmField val apiModule: NetworkModule = apiModule
    @JvmField val retrofitProvider: Provider<Retrofit> = retrofitProvider
    override fun get(): SignatureApi {
        // Retrofit is taken from the provider on every get call rather than kept in this factory.
        val retrofit = retrofitProvider.get()
        return Preconditions.checkNotNullFromProvides(
            retrofit.create(SignatureApi::class.java)
        )
    }
}
