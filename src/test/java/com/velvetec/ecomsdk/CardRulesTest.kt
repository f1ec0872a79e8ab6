/*
 * Checks the payment SDK's card rules: brand detection and number validity through CardUtils,
 * expiry validity in MMYY form, and whether CardForm enables paying. Expiry strings are built from
 * the current month, so the tests don't go stale over time. The form test gives CardForm a fresh
 * PaymentCardViewModel for each case and reads the shared enabled state after the main looper
 * idles.
 */
package com.velvetec.ecomsdk

import android.app.Application
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.SavedStateHandle
import com.velvetec.ecomsdk.util.CardNumberFormat
import java.time.YearMonth
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import unnamed.CardForm
import unnamed.CardUtils
import unnamed.PaymentCardViewModel

/** The SDK's card rules: number (brand, length, Luhn), expiry (MMYY, not past) and CVV (3 digits). */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class CardRulesTest {
    /**
     * Month and two-digit year make four characters, the form isValidExpiryDate accepts.
     */
    private fun mmyy(month: YearMonth) = month.format(DateTimeFormatter.ofPattern("MMyy"))

    @Test
    fun cardNumber() {
        // The brand is found from the first four digits alone.
        assertEquals(CardNumberFormat.Visa, CardUtils.detectBrand("4111"))
        assertEquals(CardNumberFormat.MasterCard, CardUtils.detectBrand("5555"))
        assertEquals(CardNumberFormat.Amex, CardUtils.detectBrand("3782"))
        assertTrue(CardUtils.isValidCardNumber("4111111111111111"))
        assertTrue(CardUtils.isValidCardNumber("5555555555554444"))
        assertTrue(CardUtils.isValidCardNumber("378282246310005"))
        // Only the last digit differs from the valid Visa number, which breaks the Luhn checksum.
        assertFalse("Luhn", CardUtils.isValidCardNumber("4111111111111112"))
        // The number has 17 digits, so a valid prefix can't save it.
        assertFalse("length", CardUtils.isValidCardNumber("41111111111111111"))
        // All zeros has a digit sum of 0, which passes Luhn, so only the missing brand rejects it.
        assertFalse("brand", CardUtils.isValidCardNumber("0000000000000000"))
        // Spaces are not stripped, so a grouped number counts as invalid.
        assertFalse("spaces", CardUtils.isValidCardNumber("4111 1111 1111 1111"))
    }

    @Test
    fun expiry() {
        val now = YearMonth.now()
        // The current month itself still counts as valid.
        assertTrue(CardUtils.isValidExpiryDate(mmyy(now)))
        assertTrue(CardUtils.isValidExpiryDate(mmyy(now.plusYears(3))))
        assertFalse("past", CardUtils.isValidExpiryDate(mmyy(now.minusMonths(1))))
        // Month 13 with the current year's digits fails on the month alone.
        assertFalse("month", CardUtils.isValidExpiryDate("13" + mmyy(now).takeLast(2)))
        assertFalse("short", CardUtils.isValidExpiryDate("12"))
    }

    @Test
    fun payButtonNeedsAValidCardExpiryAndThreeDigitCvv() {
        val enabled = mutableStateOf(false)
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // Each case gets a new view model, so no values carry over from the previous case, and the
        // form is set again on the same activity.
        fun form(number: String, expiry: String, cvv: String): Boolean {
            val viewModel = PaymentCardViewModel(SavedStateHandle())
            viewModel.cardNumber = number
            viewModel.expirationDate = expiry
            viewModel.cvv2 = cvv
            activity.setContent { CardForm(viewModel, enabled) }
            // Idling the main looper lets the composition run before enabled is read.
            shadowOf(Looper.getMainLooper()).idle()
            return enabled.value
        }
        // Two years ahead keeps the expiry valid, so each failing case fails on the one field it
        // changes.
        val expiry = mmyy(YearMonth.now().plusYears(2))
        assertTrue(form("4111111111111111", expiry, "123"))
        assertFalse("cvv too short", form("4111111111111111", expiry, "12"))
        assertFalse("cvv too long", form("4111111111111111", expiry, "1234"))
        assertFalse("card", form("4111111111111112", expiry, "123"))
        assertFalse("expiry", form("4111111111111111", mmyy(YearMonth.now().minusMonths(1)), "123"))
    }
}
