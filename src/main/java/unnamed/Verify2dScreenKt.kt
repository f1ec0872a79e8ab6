package unnamed

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Scaffold
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.style.TextAlign
import unnamed.TextStyle2.ConditionalTextStyle
import unnamed.TextStyle2.HintTextStyle
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Font
import androidx.lifecycle.handlerScope
import androidx.navigation.NavController
import com.google.accompanist.insets.LocalWindowInsets
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.util.LoadingState
import kotlinx.coroutines.launch

/**
 * Six-digit numeric code entry. Text is masked, and a non-digit is dropped rather than rejected.
 * onValueChange receives only the filtered digits.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun CodeInputField(modifier: Modifier = Modifier, onValueChange: (String) -> Unit) {
    var input by remember { mutableStateOf("") }
    val focusManager = LocalFocusManager.current
    val focusRequester = remember { FocusRequester() }
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    val isFocused by interactionSource.collectIsFocusedAsState()
    val windowInsets = LocalWindowInsets.current
    // Re-runs when keyboard visibility or focus changes, so the field is scrolled above the
    // keyboard only while both hold.
    LaunchedEffect(windowInsets.ime.isVisible, isFocused) {
        if (windowInsets.ime.isVisible && isFocused) {
            bringIntoViewRequester.bringIntoView()
        }
    }

    val backgroundStyle = ConditionalTextStyle(true)
    // Starts in the unfocused, empty style. After that, focus changes alone decide the style;
    // typing does not.
    var textStyle by remember { mutableStateOf<TextStyle2>(backgroundStyle) } // will be updated onFocusChange
    var hintTextSize by remember { mutableStateOf(0) }

    val scaleHint by animateHintFloat(textStyle)
    // The offset depends on the measured field height, so it is 0 until the first layout pass has
    // run.
    val offsetHint = animateHintOffset(textStyle, hintTextSize.toFloat())

    // The column is padded by the field height so the hint has room when it moves up and out of
    // the field.
    val hintTranslate = hintTextSize.dp

    val textColor = Color(
        VelvetecSDK.appStyle.editTextStyle.textColor
    )
    val fontFamily = FontFamily(Font(VelvetecSDK.appStyle.editTextStyle.textFont))
    val style = TextStyle(
        color = textColor,
        fontSize = 16.sp,
        fontFamily = fontFamily
    )
    val keyboardOptions = KeyboardOptions(
        keyboardType = KeyboardType.Number,
        imeAction = ImeAction.Next
    )
    val keyboardActions = KeyboardActions(onDone = { focusManager.clearFocus() })
    Column(
        modifier = modifier
            .padding(top = hintTranslate)
            .width(IntrinsicSize.Min),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Box(
            modifier = Modifier
                .width(IntrinsicSize.Max)
                .padding(horizontal = 16.dp)
        ) {
            showHintText(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(offsetHint.x.dp, offsetHint.y.dp),
                text = stringResource(R.string.verify_2d_code_hint),
                fontSize = scaleHint
            )

            BasicTextField(
                modifier = Modifier
                    .padding(vertical = 14.dp)
                    .onGloballyPositioned {
                        // Feeds the hint offset and top padding. It changes after layout, which
                        // causes one more composition.
                        hintTextSize = DensityUtils.pxToDp(it.size.height)
                    }
                    .focusRequester(focusRequester)
                    .bringIntoViewRequester(bringIntoViewRequester)
                    .onFocusChanged { focusState ->
                        textStyle = if (focusState.isFocused) {
                            // While focused, an error is never shown, even for a short code.
                            HintTextStyle.instance
                        } else {
                            // an empty code is not an error, a started but too short one is
                            ConditionalTextStyle(input.isEmpty(), !input.isEmpty() && input.length < 3)
                        }
                    },
                value = input,
                onValueChange = {
                    if (it.length <= 6) {
                        // The length check uses the raw text before filtering, so pasting 7+
                        // characters is ignored entirely, even if it holds six digits. A paste
                        // like "12a3" becomes "123".
                        input = it.filter { char -> char.isDigit() }
                        onValueChange(input)
                    }
                    if (it.length == 6) {
                        // Tested on the raw text, so six characters with a non-digit still drop
                        // focus, even though fewer than six digits were kept.
                        focusManager.clearFocus()
                    }
                },
                textStyle = style,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                visualTransformation = PasswordVisualTransformation(),
                interactionSource = interactionSource,
            )
        }

        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = Color(textStyle.color),
            thickness = 1.dp
        )

        // The error line appears only after focus leaves a field holding 1–2 digits.
        AnimatedVisibility(visible = textStyle.isError, content = CvvErrorAnimation.content)
    }
}

@Composable
internal fun Verify2dContent(
    screenData: Verify2dData,
    viewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
) {
    // Starts disabled, since the field starts empty.
    var buttonEnabled by remember { mutableStateOf(false) }
    val state by viewModel.screenStateView.collectAsState()
    Column(
        modifier = Modifier.padding(vertical = 16.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .fillMaxWidth(),
            textAlign = TextAlign.Center,
            text = stringResource(id = R.string.verify_2d_description)
        )
        CodeInputField(
            modifier = Modifier.padding(top = 16.dp),
            onValueChange = {
                buttonEnabled = it.length == 6
                if (buttonEnabled) {
                    // The view model only gets a full code. Deleting a digit disables the button
                    // but leaves the last full code stored.
                    viewModel.verificationCode = it
                }
            }
        )
        Spacer(modifier = Modifier.weight(1f))
        TextPayButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = 16.dp, top = 16.dp, end = 16.dp),
            text = stringResource(id = R.string.verify_2d_confirm_btn),
            enabled = buttonEnabled,
            loading = state == LoadingState.Option1Loading,
            onClick = {
                viewModel.handlerScope.launch {
                    // Runs in the view model's scope, so the call is not cancelled when this
                    // screen leaves composition.
                    viewModel::verifyCard.invoke(screenData)
                }.invokeOnCompletion {
                    // Runs whether verification finishes, fails or is cancelled, so the loading
                    // state never stays on.
                    viewModel.resetState()
                }
                analyticsViewModel.logButtonClick(PaymentAction.Verify2D)
            }
        )
    }
}

@Composable
internal fun Verify2dScreen(
    navController: NavController,
    screenData: Verify2dData,
    viewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
) {
    // A Unit key logs once per entry into composition, not on recompositions.
    LaunchedEffect(Unit) {
        analyticsViewModel.logScreen(PaymentStage.Verification2D)
    }
    Scaffold(
        modifier = Modifier
            .composed { ImeNavPaddingModifier(this) }
            .composed { StatusBarPaddingModifier(this) },
        topBar = {
            TitleBar(
                stringResource(R.string.verify_2d_title),
                onClick = { navController.popBackStack() })
        }
    ) {
        Verify2dContent(screenData, viewModel, analyticsViewModel)
    }
}
