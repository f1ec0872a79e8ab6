package unnamed

import androidx.compose.ui.graphics.Color

// ColorPalette's packed values as Compose colours.
internal val lightColor: Color get() = Color(ColorPalette.lightColor.toULong())
internal val redColor: Color get() = Color(ColorPalette.redColor.toULong())
internal val greyColor: Color get() = Color(ColorPalette.greyColor.toULong())
internal val darkColor: Color get() = Color(ColorPalette.darkColor.toULong())
