package unnamed;

import androidx.compose.ui.text.input.OffsetMapping;

/**
 * Maps up to 14 digits grouped 4-6-4 with one separator after the 4th and the 10th digit. For
 * example, 10 raw digits place the cursor at 12.
 */
public final class CardGroupOffsetMapping implements OffsetMapping {
    @Override
    public int originalToTransformed(int offset) {
        // A cursor before or at the end of the first group needs no shift.
        if (offset <= 3)
            return offset;
        if (offset <= 9)
            return offset + 1;
        if (offset <= 14)
            return offset + 2;
        // Offsets past 14 digits clamp to the full formatted length of 16.
        return 16;
    }

    @Override
    public int transformedToOriginal(int offset) {
        // The inverse of originalToTransformed: subtract the separators before the cursor. For
        // example, 12 maps to 10.
        if (offset <= 4)
            return offset;
        if (offset <= 10)
            return offset - 1;
        if (offset <= 16)
            return offset - 2;
        // Offsets beyond the formatted text clamp to the 14 raw digits.
        return 14;
    }
}
