package unnamed

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.painterResource
import com.velvetec.ecomsdk.R

/**
 * The icon of the CVV info button.
 */
@Composable
internal fun helpIcon() {
    Image(painter = painterResource(R.drawable.ic_help), contentDescription = null)
}
