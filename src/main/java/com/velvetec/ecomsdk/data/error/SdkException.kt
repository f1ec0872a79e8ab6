/*
 * Serializable throwable carrying an integer code and a message, plus preset errors for common SDK
 * failures.
 */
package com.velvetec.ecomsdk.data.error

import kotlinx.serialization.Serializable

@Serializable
class SdkException(
    val code: Int,
    override val message: String?
) : Throwable(message) {
    companion object {
        /**
         * All presets use code 0, and each is a single reused instance.
         */
        val noPaymentParams = SdkException(0, "paymentParams are null")
        val noScreenData = SdkException(0, "could not get screen data")
        val wrongPaymentResponse = SdkException(0, "Illegal payment response status")
    }
}
