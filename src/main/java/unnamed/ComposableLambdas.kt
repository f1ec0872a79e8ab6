/*
 * Keeps reusable composable lambdas in a singleton so the same instances are passed wherever the
 * scan-card icon or card number error appears.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velvetec.ecomsdk.R

internal object ComposableLambdas {

    val scanCardIcon: @Composable () -> Unit = {
        Image(
            painter = painterResource(R.drawable.ic_scan_card),
            contentDescription = null
        )
    }

    /**
     * Declared on AnimatedVisibilityScope so it can serve as AnimatedVisibility content; the 4 dp
     * spacer sits above the error text.
     */
    val cardNumberError: @Composable AnimatedVisibilityScope.() -> Unit = {
        Spacer(Modifier.height(4.dp))
        showErrorText(stringResource(R.string.error_card_number_invalid))
    }
}
