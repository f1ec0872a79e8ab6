/*
 * Holds process-wide payment settings as mutable fields, exposed to Java as statics through
 * @JvmStatic, plus the callback interface for payment outcomes. The language is picked from the
 * device locale when the object initialises and can be replaced later.
 */
package com.velvetec.ecomsdk

import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.style.AppStyle
import java.util.Locale

object VelvetecSDK {

    @JvmStatic
    var language: String = setLanguage()
        /**
         * The private setter means only setLanguage(String) can change it from outside.
         */
        private set

    @JvmStatic
    var uid: String? = null
    @JvmStatic
    var fingerprintPaymentEnable = false
    @JvmStatic
    var billAmountWithoutCvvConfirmation = 0.0
    @JvmStatic
    var appStyle = AppStyle()

    @JvmStatic
    var paymentCallback: PaymentCallback? = null

    // Uses the device language when supported, otherwise falls back to "uk"
    @JvmStatic
    private fun setLanguage(): String {
        val currentLanguage = Locale.getDefault().language
        return if (currentLanguage == "uk" || currentLanguage == "ru" || currentLanguage == "en") {
            currentLanguage
        } else {
            "uk"
        }
    }

    @JvmStatic
    fun setLanguage(language: String) {
        // An empty string resets to the locale default; for example, on a "de" device it yields
        // "uk". Any other value is stored without checking.
        this.language = if (language == "") setLanguage() else language
    }

    interface PaymentCallback {
        fun paymentError(errorCode: Int, errorMessage: String?)
        fun paymentSuccess(bill: Bill, auto: Boolean)
    }
}
