package unnamed;

import androidx.compose.ui.graphics.ColorKt;

/**
 * Values are packed Compose colours in ARGB form, 0xAARRGGBB, all fully opaque.
 */
public final class ColorPalette {
    public static final long lightColor = ColorKt.Color(0xFFF6F6F6L);

    static {
        // The result of this call is not stored, so it has no effect on the fields.
        ColorKt.Color(0xFFFF0000L);
    }

    public static final long redColor = ColorKt.Color(0xFFDD0000L);
    public static final long greyColor = ColorKt.Color(0xFF8D8D8DL);
    public static final long darkColor = ColorKt.Color(0xFF673AB7L);

    /**
     * These getters return the values already computed at class load.
     */
    public static final long getRedColor() {
        return redColor;
    }

    public static final long getDarkColor() {
        return darkColor;
    }

    public static final long getGreyColor() {
        return greyColor;
    }

    public static final long getLightColor() {
        return lightColor;
    }
}
