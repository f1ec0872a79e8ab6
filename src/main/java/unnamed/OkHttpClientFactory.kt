/*
 * Supplies the OkHttpClient as a Dagger factory. It sets connect, write and read timeouts of 60
 * seconds each and adds AppInterceptor as an application interceptor, so every call made with this
 * client passes through it.
 */
package unnamed

import dagger.internal.Factory
import java.util.concurrent.TimeUnit
import javax.inject.Provider
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor

internal class OkHttpClientFactory(
    private val module: NetworkModule,
    private val loggingInterceptor: Provider<HttpLoggingInterceptor>
) : Factory<OkHttpClient> {
    override fun get(): OkHttpClient {
        // The logging interceptor is obtained but not added to the client
        val logging = loggingInterceptor.get()
        val timeoutSeconds = TimeUnit.SECONDS
        // One value feeds all three timeouts, so changing it changes each of them together.
        val timeoutPAmount = 60L
        return OkHttpClient.Builder()
            .connectTimeout(timeoutPAmount, timeoutSeconds)
            .writeTimeout(timeoutPAmount, timeoutSeconds)
            .readTimeout(timeoutPAmount, timeoutSeconds)
            .addInterceptor(AppInterceptor())
            .build()
    }
}
