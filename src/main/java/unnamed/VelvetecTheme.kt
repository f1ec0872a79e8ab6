/*
 * Supplies a Material theme whose colors come from the SDK's appStyle, with the primary colors
 * transparent. Callers wrap content as VelvetecTheme { ... }. The invoke operator forwards to
 * ThemedContent, which picks the dark or light palette from the system setting unless told
 * otherwise and adds the shared typography and shapes.
 */
package unnamed

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import com.velvetec.ecomsdk.VelvetecSDK

/**
 * Colors are read from VelvetecSDK.appStyle once, when this object is first used; later style
 * changes are not picked up.
 */
internal object VelvetecTheme {
    val lightColors: Colors = lightColors(
        primary = Color.Transparent, primaryVariant = Color.Transparent,
        secondary = Color(VelvetecSDK.appStyle.background),
        background = Color(VelvetecSDK.appStyle.background),
        surface = Color(VelvetecSDK.appStyle.blockTitleTextStyle.backgroundColor),
        onPrimary = Color.Transparent,
        onError = Color(VelvetecSDK.appStyle.editTextStyle.errorTextColor)
    )
    /**
     * This sets the same color slots to the same values as lightColors. The two palettes differ
     * only in the builder defaults for slots left unset, such as error and onBackground.
     */
    val darkColors: Colors = darkColors(
        primary = Color.Transparent, primaryVariant = Color.Transparent,
        secondary = Color(VelvetecSDK.appStyle.background),
        background = Color(VelvetecSDK.appStyle.background),
        surface = Color(VelvetecSDK.appStyle.blockTitleTextStyle.backgroundColor),
        onPrimary = Color.Transparent,
        onError = Color(VelvetecSDK.appStyle.editTextStyle.errorTextColor)
    )

    @Composable
    fun ThemedContent(
        darkTheme: Boolean = isSystemInDarkTheme(),
        content: @Composable () -> Unit
    ) {
        MaterialTheme(
            colors = if (darkTheme) darkColors else lightColors,
            typography = appTypography,
            shapes = appShapes,
            content = content
        )
    }

    @Composable
    operator fun invoke(content: @Composable () -> Unit) = ThemedContent(content = content)
}
