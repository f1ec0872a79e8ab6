/*
 * Holds composable content, run as an extension on AnimatedVisibilityScope, that shows the minimum
 * sum error text after a 4 dp vertical gap.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velvetec.ecomsdk.R

internal object MinSumErrorContent {

    internal val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        Spacer(modifier = Modifier.height(4.dp))
        showErrorText(
            String.format(
                stringResource(R.string.refill_mobile_sum_min_error),
                0,
                25_000,
            )
        )
    }
}
