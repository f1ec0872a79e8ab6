/*
 * Draws the SDK's styled payment button and two thin wrappers around it, one for a text label and
 * one for the Google Pay logo. PayButton reads colors, font and corner radius from the global
 * VelvetecSDK.appStyle button style. It tracks press state through its own remembered interaction
 * source to swap the background and text colors. While loading, it shows a progress spinner in
 * place of its content. The button accepts clicks only when it is enabled and not loading.
 */
package unnamed

import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Button
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.CircularProgressIndicator
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.style.ButtonStyle

@Composable
internal fun PayButton(
    modifier: Modifier = Modifier,
    text: String? = null,
    painter: Painter? = null,
    enabled: Boolean,
    loading: Boolean = false,
    onClick: () -> Unit,
) {
    val buttonStyle: ButtonStyle = VelvetecSDK.appStyle.buttonStyle

    val textColor: Color = Color(buttonStyle.textColor)
    val textColorPressed: Color = Color(buttonStyle.textColorPressed)

    val textFont: Int = buttonStyle.textFont
    val fontFamily: FontFamily = FontFamily(Font(textFont))

    val source: MutableInteractionSource = remember { MutableInteractionSource() }
    // Reading the pressed state here makes the button recompose on each press and release, so the
    // background and text colors below follow the touch.
    val isPressed: Boolean = source.collectIsPressedAsState().value

    val buttonColor: Color = Color(buttonStyle.backgroundColor)
    // When the button is not clickable, including while loading, the style's normal background is
    // drawn at half opacity.
    val disabledButtonColor: Color = buttonColor.copy(alpha = 0.5F)

    val buttonColorPressed: Int = buttonStyle.backgroundColorPressed

    val backgroundColor: Color = Color(if (isPressed) buttonColorPressed else buttonStyle.backgroundColor)

    val rounded: Shape = RoundedCornerShape(buttonStyle.cornerRadius)
    // True only when enabled and not loading, and passed as Button's enabled: enabled=true with
    // loading=true gives false, which blocks further taps during loading.
    val disabled: Boolean = enabled && loading.not()

    val colors: androidx.compose.material.ButtonColors = ButtonDefaults.buttonColors(
        backgroundColor = backgroundColor,
        disabledBackgroundColor = disabledButtonColor,
    )

    Button(
        onClick = onClick,
        modifier = modifier,
        enabled = disabled,
        interactionSource = source,
        shape = rounded,
        colors = colors,
    ) {
        when {
            // When not loading, both the text and the image are drawn if both are given, and
            // nothing is drawn if both are null.
            loading.not() -> {
                if (text != null) {
                    Text(
                        text = text,
                        modifier = Modifier.padding(8.dp),
                        color = if (isPressed) textColorPressed else textColor,
                        fontSize = 16.sp,
                        fontFamily = fontFamily,
                        letterSpacing = (-0.2).sp,
                    )
                }

                if (painter != null) {
                    Image(
                        painter = painter,
                        contentDescription = null,
                        modifier = Modifier.padding(8.dp)
                    )
                }
            }

            else -> {
                // While loading, a white spinner replaces any label or image, whatever the style's
                // text color is.
                CircularProgressIndicator(
                    modifier = Modifier
                        .padding(vertical = 8.dp)
                        .size(22.dp),
                    color = Color.White,
                    strokeWidth = 2.dp
                )
            }
        }
    }
}

/**
 * Text-only variant that passes no painter.
 */
@Composable
internal fun TextPayButton(
    modifier: Modifier = Modifier,
    text: String,
    enabled: Boolean,
    loading: Boolean = false,
    onClick: () -> Unit,
) {
    PayButton(
        modifier = modifier,
        text = text,
        enabled = enabled,
        loading = loading,
        onClick = onClick,
    )
}

/**
 * Image-only variant that shows the Google Pay logo drawable with no text.
 */
@Composable
internal fun GooglePayButton(
    modifier: Modifier = Modifier,
    enabled: Boolean,
    loading: Boolean = false,
    onClick: () -> Unit,
) {
    PayButton(
        modifier = modifier,
        painter = painterResource(id = R.drawable.ic_logo_google_pay),
        enabled = enabled,
        loading = loading,
        onClick = onClick,
    )
}
