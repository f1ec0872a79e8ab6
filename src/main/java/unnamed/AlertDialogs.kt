/*
 * Shows a Material alert dialog whose title, description and single button take fonts and colors
 * from the SDK's dialog style. Dismissing from outside calls onDismiss, while the button click is
 * built from both callbacks; when onConfirm is omitted it defaults to onDismiss, so both are the
 * same lambda.
 */
package unnamed

import androidx.compose.material.AlertDialog
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvetec.ecomsdk.VelvetecSDK

@Composable
internal fun showAlertDialog(
    title: String,
    description: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit = onDismiss
) {
    // The style is read on every recomposition, so fonts and colors follow whatever
    // VelvetecSDK.appStyle holds at that moment.
    val dialogStyle = VelvetecSDK.appStyle.dialogStyle
    val titleFontFamily = FontFamily(Font(dialogStyle.title.font))
    val descriptionFontFamily = FontFamily(Font(dialogStyle.description.font))
    val fontFamily = FontFamily(Font(dialogStyle.button.font))
    val titleColor = Color(dialogStyle.title.textColor)
    val descriptionColor = Color(dialogStyle.description.textColor)
    val buttonColor = Color(dialogStyle.button.textColor)

    // Both handlers are remembered keyed on their callbacks, so a new lambda is made only when a
    // callback changes; the transparent, flat button shows as plain text.
    AlertDialog(
        onDismissRequest = remember(onDismiss) { { onDismiss() } },
        confirmButton = {
            Button(
                onClick = remember(onDismiss, onConfirm) { RunBothActions(onDismiss, onConfirm) },
                colors = ButtonDefaults.buttonColors(backgroundColor = Color.Transparent),
                elevation = ButtonDefaults.elevation(0.dp, 0.dp)
            ) {
                ConfirmButtonContent(buttonColor, fontFamily)
            }
        },
        title = {
            Text(
                text = title,
                fontSize = 20.sp,
                color = titleColor,
                fontFamily = titleFontFamily
            )
        },
        text = {
            Text(
                text = description,
                fontSize = 16.sp,
                color = descriptionColor,
                fontFamily = descriptionFontFamily
            )
        }
    )
}
