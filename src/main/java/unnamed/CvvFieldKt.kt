/*
 * Renders a masked CVV entry field with an animated hint, a help icon button, an underline and an
 * error animation. The entered text, the current style object and the measured field height live
 * in remembered state inside the composable. The style object drives the hint animation, the
 * underline colour and the error's visibility. Focus is tracked through an interaction source
 * shared with the text field, and the field is scrolled into view when the on-screen keyboard is
 * open. Each accepted edit goes to onValueChange, and the caller's focusRequester lets outside
 * code move focus to this field.
 */
package unnamed

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.insets.LocalWindowInsets
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import unnamed.TextStyle2.ConditionalTextStyle
import unnamed.TextStyle2.HintTextStyle

@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun cvvInputField(
    modifier: Modifier = Modifier,
    initialValue: String = "",
    focusRequester: FocusRequester,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions = KeyboardActions.Default,
    onValueChange: (String) -> Unit,
    onComplete: () -> Unit,
    onInfoButtonClick: () -> Unit
) {
    // Attached to the text field so the launched effect can ask enclosing scrollable containers to
    // reveal the field.
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    // Read from the same interaction source that is handed to BasicTextField, so this value
    // recomposes whenever the field gains or loses focus.
    val isFocused = interactionSource.collectIsFocusedAsState().value
    val ime = LocalWindowInsets.current.ime

    // Restarts when either key changes and scrolls only while the keyboard is shown and the field
    // is focused. Either order triggers it: focusing while the keyboard is already up, or the
    // keyboard appearing after focus.
    LaunchedEffect(ime.isVisible, isFocused) {
        if (ime.isVisible && isFocused) {
            bringIntoViewRequester.bringIntoView()
        }
    }
    // Holds only digits, at most three, because the change handler filters the input before
    // storing it.
    val text = remember { mutableStateOf(initialValue) }
    // Starts in the empty-text style before any focus event arrives.
    val textStyle = remember { mutableStateOf<TextStyle2>(ConditionalTextStyle(true)) }

    // Measured field height in dp; it is 0 until the first layout pass.
    val errorHeight = remember { mutableStateOf(0) }
    val animationProgress = animateHintFloat(textStyle.value)
    // The hint offset depends on the measured height, so the hint follows the field as it lays
    // out.
    val offset = animateHintOffset(textStyle.value, errorHeight.value.toFloat())

    Column(
        modifier = Modifier
            .padding(top = errorHeight.value.dp)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier.fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            // Centred vertically in the box; its offset and progress are animated from the current
            // style.
            showHintText(
                Modifier
                    .align(Alignment.CenterStart)
                    .offset(offset.x.dp, offset.y.dp),
                stringResource(id = R.string.payment_cvv_hint),
                animationProgress.value
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {

                // Colour and font come from the SDK's global edit-text style and are read on each
                // recomposition of the row.
                val textColor: Color =
                    Color(VelvetecSDK.appStyle.editTextStyle.textColor)
                val fontFamily =
                    FontFamily(Font(VelvetecSDK.appStyle.editTextStyle.textFont))
                val inputTextStyle = TextStyle(
                    color = textColor,
                    fontSize = 16.sp,
                    fontFamily = fontFamily
                )

                // Shows each entered character masked, while the stored text keeps the real
                // digits.
                val visualTransformation: VisualTransformation = PasswordVisualTransformation()
                BasicTextField(
                    readOnly = false,
                    value = text.value,
                    onValueChange = {
                        if (it.length <= 3) {
                            text.value = it.filter { char -> char.isDigit() }
                            onValueChange(text.value)
                        }
                        if (it.length == 3) {
                            onComplete.invoke()
                        }
                    },
                    textStyle = inputTextStyle,
                    keyboardOptions = options,
                    keyboardActions = actions,
                    visualTransformation = visualTransformation,
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 14.dp)
                        // the measured field height drives the column's top padding
                        .onGloballyPositioned {
                            // The height is converted from pixels before it is stored. Changing it
                            // recomposes the column padding and the hint offset.
                            errorHeight.value = DensityUtils.pxToDp(it.size.height)
                        }
                        .focusRequester(focusRequester)
                        .bringIntoViewRequester(bringIntoViewRequester)
                        .onFocusChanged {
                            // Gaining focus always switches to the hint style. On blur the style
                            // is rebuilt from the current text: "" gives (true, false), "12" gives
                            // (false, true) and "123" gives (false, false).
                            textStyle.value =
                                if (it.isFocused) {
                                    HintTextStyle.instance
                                } else {
                                    ConditionalTextStyle(
                                        text.value.isEmpty(),
                                        !(text.value.length >= 3 || text.value.isEmpty())
                                    )
                                }
                        },
                    interactionSource = interactionSource,
                )

                // Passes the click straight to the caller; the field keeps no state for it.
                IconButton(
                    onClick = onInfoButtonClick,
                ) {
                    helpIcon()
                }
            }
        }

        // The colour follows the current style, so it changes on focus and blur.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = Color(textStyle.value.color)
        )

        // Shown only while the current style reports an error, using the shared CvvErrorAnimation
        // content.
        AnimatedVisibility(visible = textStyle.value.isError, content = CvvErrorAnimation.content)
    }
}
