package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

object StatusBarPaddingModifier {

    @Composable
    operator fun invoke(modifier: Modifier): Modifier {
        // Only the top edge is padded; the sides and bottom are left to the IME and navigation
        // modifier.
        val insets = LocalWindowInsets.current.statusBars
        return modifier.padding(
            rememberInsetsPaddingValues(
                insets = insets,
                applyStart = false,
                applyTop = true,
                applyEnd = false,
                applyBottom = false
            )
        )
    }
}
