/*
 * Formats prices with a space between thousands and a comma before at most two decimals, and
 * checks strings against one fixed phone number pattern.
 */
package com.brisavel.sabotage.utils

import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Locale

object StringUtil {

    private val formatSymbols = run {
        val symbols = DecimalFormatSymbols(Locale.ENGLISH)
        symbols.decimalSeparator = ','
        symbols.groupingSeparator = ' '
        symbols
    }

    private val formatter = run {
        DecimalFormat("###,###.##", formatSymbols)
    }

    fun formatPrice(price: Float): String {
        // For example, 1234567.891 becomes "1 234 567,89"; extra decimals are rounded half-even
        // and trailing zeros are dropped, so 5.50 prints "5,5".
        return formatter.format(price)
    }

    fun formatPrice(price: Double): String {
        return formatter.format(price)
    }

    fun isPhoneNumber(string: String): Boolean =
        Regex("^\\+38?(0\\d{9})\$").matches(string)
}
