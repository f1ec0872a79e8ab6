/*
 * Renders raw card digits with display spaces in a Compose text field, picking the grouping and
 * the cursor offset mapping from the format's ordinal. The stored field value stays without
 * spaces.
 */
package unnamed

import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation
import com.velvetec.ecomsdk.util.CardNumberFormat

internal class CardNumberVisualTransformation(private val cardType: CardNumberFormat) : VisualTransformation {
    override fun filter(text: AnnotatedString): TransformedText {
        // Formats 0 and 3 put spaces after the 4th and 10th digit; all others group digits by four.
        val (insertSpaceAfter, offsetMapping) = when (cardType.ordinal) {
            0 -> Pair({ i: Int -> i == 3 || i == 9 }, CardGroupOffsetMapping())
            3 -> Pair({ i: Int -> i == 3 || i == 9 }, LongGroupOffsetMapping())
            else -> Pair({ i: Int -> (i + 1) % 4 == 0 && i != 15 }, SpacedOffsetMapping())
        }
        val textWithSpaces = buildString {
            text.text.forEachIndexed { index, ch ->
                append(ch)
                // Indexes are zero-based. In the default branch, indexes 3, 7 and 11 get a space
                // but index 15 does not, so "1234567890123456" shows as "1234 5678 9012 3456" with
                // no trailing space.
                if (insertSpaceAfter(index)) {
                    append(" ")
                }
            }
        }

        return TransformedText(AnnotatedString(textWithSpaces), offsetMapping)
    }
}
