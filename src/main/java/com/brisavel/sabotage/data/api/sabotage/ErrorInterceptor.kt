/*
 * Passes each request through unchanged and, when the status code is anything but exactly 200,
 * reports URL, status message and code to mixpanelUtil before returning the response.
 */
package com.brisavel.sabotage.data.api.sabotage

import com.brisavel.sabotage.utils.MixpanelUtil
import okhttp3.Interceptor
import okhttp3.Response

class ErrorInterceptor(private val mixpanelUtil: MixpanelUtil) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val response = chain.proceed(request)

        if(response.code != 200) {
            mixpanelUtil.apiError(request.url.toString(), response.message, response.code.toString())
        }

        return response
    }
}
