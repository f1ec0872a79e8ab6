/*
 * Pads a modifier by the combined keyboard and navigation bar insets on the bottom, start and end
 * edges, leaving the top unpadded.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

internal object ImeNavPaddingModifier {

    @Composable
    operator fun invoke(modifier: Modifier) : Modifier {
        val windowInsets = LocalWindowInsets.current
        // The combined insets are rebuilt only when the keyboard or navigation bar insets object
        // changes.
        val derivedImeInsets =
            remember(windowInsets.ime, windowInsets.navigationBars) {
                derivedWindowInsetsTypeOf(windowInsets.ime, windowInsets.navigationBars)
            }
        // The local name shadows the parameter, so the returned modifier is the caller's chain
        // plus this padding.
        val modifier = modifier.padding(
            rememberInsetsPaddingValues(
                insets = derivedImeInsets,
                applyBottom = true,
                applyStart = true,
                applyEnd = true,
            )
        )
        return modifier
    }

}
