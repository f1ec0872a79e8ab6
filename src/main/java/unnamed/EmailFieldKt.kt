/*
 * A Compose email input whose floating hint, underline colour and error message follow focus and
 * validation state. The typed text is kept in local state and also forwarded to the caller on
 * every change. A style object drives the other visuals: it is replaced on each focus change, and
 * its colour and error flag feed the divider and the error area. The measured height of the text
 * field is fed back as top padding and as a hint animation input.
 */
package unnamed

import android.util.Patterns
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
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
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R

/**
 * Callers pass a FocusRequester, which the field attaches to itself and uses once on entry to take
 * focus.
 */
@Composable
internal fun EmailField(
        modifier: Modifier = Modifier,
        focusRequester: FocusRequester,
        text: String = "",
        onValueChange: (String) -> Unit) {
    // The state is seeded from text only on the first composition, because remember has no key, so
    // later values of text do not reset what was typed.
    val emailEditTextValue = remember { mutableStateOf(text) }
    // This style holds until the first focus event arrives, which normally comes at once from the
    // launched focus request.
    val textStyle = remember { mutableStateOf<TextStyle2>(TextStyle2.ConditionalTextStyle(isLarge = true)) }

    // This holds the text field's height as returned by DensityUtils.pxToDp. It changes on each
    // layout pass, which recomposes the column padding and the hint offset.
    val lineOffset = remember { mutableStateOf(0) }

    // Вычисляемые значения для анимации
    val hintFloat = animateHintFloat(textStyle.value)
    val hintOffset = animateHintOffset(textStyle.value, lineOffset.value.toFloat())

    val focusManager = LocalFocusManager.current

    // Запрашиваем фокус при запуске
    LaunchedEffect(Unit) {
        // Unit as the key makes this run once per entry into composition. Gaining focus then
        // switches the style to the hint style through onFocusChanged.
        focusRequester.requestFocus()
    }



    Column(
            modifier = Modifier.padding(top = lineOffset.value.dp).then(modifier),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start) {
        Box(
                modifier = Modifier.fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
        ) {


            showHintText(
                    modifier = Modifier
                            .align(Alignment.CenterStart)
                            .offset(x = hintOffset.x.dp, y = hintOffset.y.dp)
                    ,
                    text = stringResource(R.string.payment_success_email_hint),
                    fontSize = hintFloat.value,
            )


            // Each edit updates local state before calling the caller's callback, so validation on
            // blur reads the latest text.
            BasicTextField(
                    value = emailEditTextValue.value,
                    onValueChange = {
                        emailEditTextValue.value = it
                        onValueChange(it)
                    },
                    modifier = Modifier.fillMaxWidth().padding(top = 10.dp, bottom = 10.dp)
                            .onGloballyPositioned { coordinates ->
                                lineOffset.value = DensityUtils.pxToDp(coordinates.size.height)
                            }
                            .focusRequester(focusRequester)
                            .onFocusChanged { focusState ->
                                if (focusState.isFocused) {
                                    // While focused, the hint style is used whatever the content,
                                    // so no error shows during typing.
                                    textStyle.value = TextStyle2.HintTextStyle.instance
                                } else {
                                    textStyle.value = TextStyle2.ConditionalTextStyle(
                                            emailEditTextValue.value.isEmpty(),
                                            emailEditTextValue.value.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(emailEditTextValue.value).matches()
                                    )
                                }
                            },
                    textStyle = TextStyle(
                            color = Color(VelvetecSDK.appStyle.editTextStyle.textColor),
                            fontSize = 16.sp,
                            fontFamily = FontFamily(Font(VelvetecSDK.appStyle.editTextStyle.textFont))
                    ),
                    keyboardOptions = KeyboardOptions(
                            keyboardType = KeyboardType.Email,
                            imeAction = ImeAction.Done
                    ),
                    keyboardActions = KeyboardActions(
                            onDone = {
                                focusManager.clearFocus()
                            }
                    )
            )

        }
        Divider(
                modifier = Modifier.fillMaxWidth(),
                color = Color(textStyle.value.color),
                thickness = 1.dp
        )

        // The error content appears only when the current style reports isError, which is decided
        // only by the blur branch above.
        AnimatedVisibility(visible = textStyle.value.isError, content = emailErrorLambda)


    }


}
