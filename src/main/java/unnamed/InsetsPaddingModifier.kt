/*
 * Composed modifier that pads content by the combined IME and navigation-bar insets on start, end
 * and bottom, so it stays clear of the keyboard and the system bars.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

internal val InsetsPaddingModifier: @Composable Modifier.() -> Modifier = {
    val ime = LocalWindowInsets.current.ime
    val navigationBars = LocalWindowInsets.current.navigationBars

    val insetType = remember(ime, navigationBars) {
        // The derived type is remembered until either inset object changes, so it is not rebuilt
        // on every recomposition.
        derivedWindowInsetsTypeOf(ime, navigationBars)
    }

    padding(
        rememberInsetsPaddingValues(
            insetType,
            applyStart = true,
            applyEnd = true,
            applyBottom = true
        )
    )
}
