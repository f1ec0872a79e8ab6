package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.velvetec.ecomsdk.R

/**
 * The e-mail error text, as AnimatedVisibility content, 4 dp below the field.
 */
internal val emailErrorLambda: @Composable AnimatedVisibilityScope.() -> Unit = {
    Spacer(modifier = Modifier.height(4.dp))
    showErrorText(text = stringResource(id = R.string.error_email_invalid))
}
