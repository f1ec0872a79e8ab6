package unnamed

import androidx.compose.ui.text.input.OffsetMapping

/**
 * Maps up to 16 digits grouped 4-4-4-4, one separator after the 4th, 8th and 12th digit.
 */
internal class SpacedOffsetMapping : OffsetMapping {
    override fun originalToTransformed(offset: Int): Int = when {
        offset <= 3 -> offset
        offset <= 7 -> offset + 1
        offset <= 11 -> offset + 2
        offset <= 16 -> offset + 3
        else -> 19
    }

    override fun transformedToOriginal(offset: Int): Int = when {
        offset <= 4 -> offset
        offset <= 9 -> offset - 1
        offset <= 14 -> offset - 2
        offset <= 19 -> offset - 3
        else -> 16
    }
}
