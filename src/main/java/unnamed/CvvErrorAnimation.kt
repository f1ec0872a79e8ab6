/*
 * Holds the content shown when the CVV is invalid: a 4 dp gap, then the error message.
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

internal object CvvErrorAnimation {
    /**
     * The AnimatedVisibilityScope receiver lets this be passed directly as an AnimatedVisibility
     * content block.
     */
    val content: @Composable AnimatedVisibilityScope.() -> Unit = {
        Spacer(modifier = Modifier.height(4.dp))
        showErrorText(text = stringResource(id = R.string.error_cvv_invalid))
    }
}
