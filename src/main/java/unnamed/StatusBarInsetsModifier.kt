/*
 * Pads only the top edge by the status bar inset from the accompanist LocalWindowInsets, so
 * content starts below the status bar while the other edges stay unpadded.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

@SuppressLint("UnnecessaryComposedModifier")
internal fun Modifier.statusBarsPadding(): Modifier = composed {
    padding(
        rememberInsetsPaddingValues(
            insets = LocalWindowInsets.current.statusBars,
            applyTop = true
        )
    )
}
