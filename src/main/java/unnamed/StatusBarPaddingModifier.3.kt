package unnamed

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.rememberInsetsPaddingValues

/**
 * Adds top padding for the status bar only. The sides and bottom are left to
 * ImeNavPaddingModifier.
 */
object StatusBarPaddingModifier {

    @Composable
    operator fun invoke(modifier: Modifier) : Modifier {
        return modifier.padding(
            rememberInsetsPaddingValues(
                LocalWindowInsets.current.statusBars,
                applyTop = true,
            )
        )
    }

}
