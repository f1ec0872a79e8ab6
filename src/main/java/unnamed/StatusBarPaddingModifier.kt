/*
 * Composed modifier that adds top padding equal to the status-bar inset, keeping content below the
 * status bar; only the top edge is padded.
 */
package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

internal val StatusBarPaddingModifier: @Composable Modifier.() -> Modifier = {
    padding(
        rememberInsetsPaddingValues(
            LocalWindowInsets.current.statusBars,
            applyTop = true
        )
    )
}
