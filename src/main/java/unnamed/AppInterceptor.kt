package unnamed

import com.velvetec.ecomsdk.VelvetecSDK
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the SDK language with every gateway request.
 */
internal class AppInterceptor : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request().newBuilder().header("Accept-Language", VelvetecSDK.language).build())
}
