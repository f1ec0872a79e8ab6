/*
 * Adds the stored access token to each outgoing request when one exists. On a 403 reply it
 * refreshes the token through a separate Retrofit client and retries the request once. The token
 * held by UserDao is the shared state. Refreshes run one at a time by locking on httpClient. A 4xx
 * refresh reply, or no token after the lock, posts a logout signal to the application.
 */
package com.brisavel.sabotage.data.api.sabotage

import android.app.Application
import com.brisavel.sabotage.Constants
import com.brisavel.sabotage.SuperNaturalApp
import com.brisavel.sabotage.data.api.sabotage.request.TokenRequest
import com.brisavel.sabotage.data.db.user.UserDao
import com.brisavel.sabotage.data.entity.user.TokenEntity
import com.brisavel.sabotage.utils.extension.addDebugInterceptor
import com.brisavel.sabotage.utils.extension.addHeaders
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class SabotageApiAuthenticator(
    private val userDao: UserDao,
    private val application: Application
) : Interceptor {

    /**
     * Client used only by the refresh API below; it also serves as the lock object in intercept.
     */
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(30, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .retryOnConnectionFailure(true)
        .addHeaders("Content-Type" to "application/json")
        .addDebugInterceptor(HttpLoggingInterceptor.Level.BODY)
        .build()

    private val api = Retrofit.Builder()
        .baseUrl(Constants.baseUrl("https://api.company.example/prod/api/", "token"))
        .client(httpClient)
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(SabotageApi::class.java)

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder = chain.request().newBuilder()

        // Kept so the 403 branch can tell whether another thread already swapped the token.
        val token = userDao.getToken()
        requestBuilder.setAuthHeader(token)

        val response = chain.proceed(requestBuilder.build())

        if (response.code == 403) {
            // Threads hitting 403 together queue here; later ones find a new token and skip the
            // refresh.
            synchronized(httpClient) {
                val tokenAsync = userDao.getToken()

                // Only refresh if no other request has replaced the token in the meantime
                if (tokenAsync != null && tokenAsync == token) {
                    val refreshCode = refreshToken(tokenAsync.refreshToken)
                    // Groups by status class: 200 gives 2 and falls through to the retry, 401
                    // gives 4 and logs out, 500 gives 5 and returns the original 403.
                    when (refreshCode / 100) {
                        2 -> {
                        }
                        4 -> {
                            logout()
                            return response
                        }
                        else -> return response
                    }
                }

                // Re-read after a refresh, or after another thread's refresh. If the token is
                // gone, logout follows and the 403 is returned.
                val tokenAfterUpdate = userDao.getToken()
                if (tokenAfterUpdate != null) {
                    requestBuilder.setAuthHeader(tokenAfterUpdate)
                    // The first response is closed before the retry replaces it.
                    response.close()
                    return chain.proceed(requestBuilder.build())
                }
                logout()
            }
        }
        return response
    }

    private fun Request.Builder.setAuthHeader(token: TokenEntity?) {
        if (token != null) header("Authorization", "${token.type} ${token.accessToken}")
    }

    /**
     * Returns the HTTP status code. A token is stored only when the reply has a body, replacing
     * the old one under id 1.
     */
    private fun refreshToken(refreshToken: String): Int {
        val response = api.refreshAuthToken(TokenRequest(refreshToken)).execute()
        response.body()?.let {
            userDao.deleteToken()
            userDao.saveTokenSync(
                TokenEntity(
                    1,
                    it.accessToken,
                    it.expirationDate,
                    it.refreshToken,
                    it.tokenType,
                    it.type
                )
            )
        }
        return response.code()
    }

    /**
     * Does nothing if the application is not a SuperNaturalApp.
     */
    private fun logout() {
        (application as? SuperNaturalApp)?.shouldLogout?.postValue(true)
    }
}
