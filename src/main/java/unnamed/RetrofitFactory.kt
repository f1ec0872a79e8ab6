package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The one Retrofit of the SDK: the gateway URL, the shared client and JsonHolder.json.
 */
internal class RetrofitFactory(
    private val module: NetworkModule,
    private val okHttpClientProvider: Provider<OkHttpClient>,
) : Factory<Retrofit> {
    override fun get(): Retrofit {
        return Preconditions.checkNotNullFromProvides(
            Retrofit.Builder()
                .baseUrl(NetworkModule.gatewayUrl(NetworkModule.BASE_URL))
                .client(okHttpClientProvider.get())
                .addConverterFactory(JsonHolder.json.asConverterFactory("application/json".toMediaType()))
                .build()
        )
    }
}
