/*
 * Pads content so it stays clear of the on-screen keyboard and the navigation bar. It merges the
 * two window insets into one derived inset type and turns that into padding on three sides,
 * leaving the top edge untouched.
 */
package unnamed

import android.annotation.SuppressLint
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues

// Pads start, end and bottom by the larger of the IME and navigation bar insets
@SuppressLint("UnnecessaryComposedModifier")
internal fun Modifier.imePadding(): Modifier = composed {
    val windowInsets = LocalWindowInsets.current.ime
    val windowInsets2 = LocalWindowInsets.current.navigationBars
    // Keyed on both insets, so the derived type is rebuilt only when either inset object changes,
    // not on every recomposition.
    val type = remember(windowInsets, windowInsets2) {
        derivedWindowInsetsTypeOf(windowInsets, windowInsets2)
    }
    padding(
        rememberInsetsPaddingValues(
            insets = type,
            applyStart = true,
            applyEnd = true,
            applyBottom = true
        )
    )
}
