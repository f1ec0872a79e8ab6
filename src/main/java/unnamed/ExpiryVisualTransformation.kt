/*
 * Inserts a slash after the second digit so that "1225" displays as "12/25". It maps cursor
 * offsets between the two texts across the one inserted character.
 */
package unnamed

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.OffsetMapping
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

internal object ExpiryVisualTransformation: VisualTransformation {
    override fun filter(input: AnnotatedString): TransformedText {
        var number = ""
        // The slash is added right after index 1, so a two-digit input like "12" already shows as
        // "12/".
        input.forEachIndexed { index, char ->
            number += char
            if (index == 1) {
                number += '/'
            }
        }
        val newText = AnnotatedString(number)
        return TransformedText(
            newText,
            object : OffsetMapping {
                // Offsets from 2 to 4 shift by one for the slash. For example, original 2 maps to
                // 3, just past the slash.
                override fun originalToTransformed(offset: Int) = when {
                    offset <= 1 -> offset
                    offset <= 4 -> offset + 1
                    else -> 5
                }

                // Transformed offsets from 3 to 5 step back by one, and anything past 5 is clamped
                // to 4.
                override fun transformedToOriginal(offset: Int) = when {
                    offset <= 2 -> offset
                    offset <= 5 -> offset - 1
                    else -> 4
                }
            }
        )
    }
}
