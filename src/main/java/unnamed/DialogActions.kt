package unnamed

import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import com.velvetec.ecomsdk.R

/**
 * The dialog's confirm action: dismiss, then confirm.
 */
internal class RunBothActions(
    private val onDismiss: () -> Unit,
    private val onConfirm: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDismiss()
        onConfirm()
    }
}

@Composable
internal fun ConfirmButtonContent(color: Color, fontFamily: FontFamily) {
    Text(text = stringResource(R.string.dialog_ok_btn), color = color, fontFamily = fontFamily)
}
