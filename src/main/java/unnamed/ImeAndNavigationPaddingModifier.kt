/*
 * Pads the given modifier by the combined keyboard and navigation bar insets on the start, end and
 * bottom edges, leaving the top unpadded so status bar handling can stay elsewhere.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

internal object ImeAndNavigationPaddingModifier {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        val ime = LocalWindowInsets.current.ime
        val navigationBars = LocalWindowInsets.current.navigationBars
        // Keyed on both inset objects, so the merged insets are rebuilt only when the keyboard or
        // navigation bar insets change, not on every recomposition.
        val localInsets = remember(ime, navigationBars) { derivedWindowInsetsTypeOf(ime, navigationBars) }
        return modifier.padding(
            rememberInsetsPaddingValues(
                insets = localInsets,
                applyStart = true,
                applyTop = false,
                applyEnd = true,
                applyBottom = true
            )
        )
    }
}
