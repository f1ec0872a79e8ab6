/*
 * Card-entry helpers: brand detection by number prefix, Luhn and length checks, brand icons,
 * masking, grouping digits for display, and an MMyy expiry check against the current month. The
 * formatters and masking work on raw strings and validate nothing.
 */
package unnamed

import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.util.CardNumberFormat
import java.time.YearMonth
import java.time.format.DateTimeFormatter

internal object CardUtils {

    /**
     * The first brand in enum order with a matching prefix wins, so a number that matches two
     * brands gets the earlier one.
     */
    fun detectBrand(cardNumber: String): CardNumberFormat {
        for (brand in CardNumberFormat.values()) {
            if (brand.prefixes.any { cardNumber.startsWith(it) })
                return brand
        }
        return CardNumberFormat.Unknown
    }

    fun isValidCardNumber(cardNumber: String): Boolean {
        if (!cardNumber.all { it.isDigit() }) return false

        // Luhn works from the rightmost digit: every second digit is doubled, minus 9 when over 9;
        // for "18" the reversed digits 8,1 give 8 and 2, sum 10, which passes.
        val reversedDigits = cardNumber.reversed().map { Character.getNumericValue(it) }

        // Luhn checksum
        val luhnSum = reversedDigits
            .mapIndexed { index, digit ->
                if (index % 2 == 1) digit * 2 else digit
            }
            .map { if (it > 9) it - 9 else it }
            .sum()

        if (luhnSum % 10 != 0) return false

        val prefix = detectBrand(cardNumber)

        if (prefix == CardNumberFormat.Unknown)
            return false

        // A passing checksum still fails unless the length equals the detected brand's length.
        return cardNumber.length == prefix.length
    }

    fun getBrandIcon(
        cardBrand: CardNumberFormat
    ): Int? = when (cardBrand) {
        CardNumberFormat.Visa -> R.drawable.ic_visa
        CardNumberFormat.MasterCard -> R.drawable.ic_mastercard
        CardNumberFormat.Prostir -> R.drawable.ic_prostir
        else -> null
    }

    /**
     * Shows the first six and last four digits: the 19-character grouped string "1234 5678 9012
     * 3456" becomes "1234 56** **** 3456", and lengths other than 16 or 19 yield an empty string.
     */
    fun String.maskCardNumber(): String {
        val masked = StringBuilder()

        if (this.length == 16) {
            this.forEachIndexed { index, char ->
                if (index in 6..11) masked.append('*') else masked.append(char)
            }
        } else if (this.length == 19) {
            this.forEachIndexed { index, char ->
                if (index in 7..8 || index in 10..13) masked.append('*') else masked.append(char)
            }
        }

        return masked.toString()
    }

    fun String.formatCardNumber(
        cardBrand: CardNumberFormat
    ): String = when (cardBrand) {
        CardNumberFormat.Discover,
        CardNumberFormat.Mir -> formatGroupsOfFour(this)

        CardNumberFormat.Visa,
        CardNumberFormat.Jcb,
        CardNumberFormat.Prostir,
        CardNumberFormat.MasterCard -> formatGroupsOfFour(this)

        CardNumberFormat.Amex -> formatAmexGroups(this)
        CardNumberFormat.Diners -> formatDinersGroups(this)
        CardNumberFormat.Unknown -> formatGroupsOfFour(this)
    }

    /**
     * Groups 4-6-5: "378282246310005" becomes "3782 822463 10005".
     */
    fun formatAmexGroups(cardNumber: String): String {
        val formattedCard = StringBuilder()

        cardNumber.forEachIndexed { index, char ->
            formattedCard.append(char)

            if (index == 3 || index == 9)
                formattedCard.append(" ")
        }

        return formattedCard.toString()
    }

    /**
     * A space follows every fourth character except the sixteenth, so sixteen digits end without a
     * trailing space.
     */
    fun formatGroupsOfFour(cardNumber: String): String {
        val formattedCard = StringBuilder()

        cardNumber.forEachIndexed { index, char ->
            formattedCard.append(char)

            if (index % 4 == 3 && index != 15)
                formattedCard.append(" ")
        }

        return formattedCard.toString()
    }

    fun formatDinersGroups(cardNumber: String): String {
        val formattedCard = StringBuilder()

        cardNumber.forEachIndexed { index, char ->
            formattedCard.append(char)

            if (index == 3 || index == 9)
                formattedCard.append(" ")
        }

        return formattedCard.toString()
    }

    /**
     * Reads the first four characters as MMyy digits: "0530" is month 5, year 30, and passes
     * through May 2030; "05/30" puts "/3" in the year slot, which reads as 0 and fails.
     */
    fun isValidExpiryDate(date: String): Boolean {
        if (date.length < 4) return false

        val parts = date.chunked(2).map { it.toIntOrNull() ?: 0 }

        val month = parts[0]
        val year = parts[1]

        if (month !in 1..12 || year !in 1..50) return false

        val enteredDate = YearMonth.parse(date.take(4), DateTimeFormatter.ofPattern("MMyy"))
        // A card is valid through its expiry month.
        val currentDate = YearMonth.now()

        return !enteredDate.isBefore(currentDate)
    }
}
