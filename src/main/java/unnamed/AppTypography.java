package unnamed;

import androidx.compose.material.Typography;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontFamily;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.TextUnitKt;

public final class AppTypography {
    /**
     * Only one Typography slot, body1 by position, is set: 16 sp, normal weight, default font. The
     * trailing ints are default-argument bitmasks, and each must match the arguments passed.
     */
    public static final Typography appTypography = new Typography(null, null, null, null, null, null, null, null, null, new TextStyle(0L, TextUnitKt.getSp(16), FontWeight.Companion.getNormal(), null, null, FontFamily.Companion.getDefault(), null, 0L, null, null, null, 0L, null, null, null, null, 0L, null, 262105, null), null, null, null, null, null, 15871, null);
}
