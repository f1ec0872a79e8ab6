package unnamed;

import androidx.compose.ui.text.input.OffsetMapping;

/**
 * The 15-digit variant, grouped 4-6-5. For example, 12 raw digits place the cursor at 14.
 */
public final class LongGroupOffsetMapping implements OffsetMapping {
    @Override
    public int originalToTransformed(int offset) {
        if (offset <= 3)
            return offset;
        if (offset <= 9)
            return offset + 1;
        if (offset <= 15)
            return offset + 2;
        // Offsets past 15 digits clamp to the full formatted length of 17.
        return 17;
    }

    @Override
    public int transformedToOriginal(int offset) {
        // The inverse mapping: subtract the separators before the cursor.
        if (offset <= 4)
            return offset;
        if (offset <= 10)
            return offset - 1;
        if (offset <= 17)
            return offset - 2;
        // Offsets beyond the formatted text clamp to the 15 raw digits.
        return 15;
    }
}
