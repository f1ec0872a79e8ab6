/*
 * Renders a card expiry date field whose text lives in local state, is cleaned on each edit to at
 * most four digits (MMYY), and is shown as MM/YY through ExpiryVisualTransformation. A floating
 * hint animates between the states held in textStyleData. Focus changes switch that state, and it
 * also sets the divider colour and shows or hides the error row. The measured height of the text
 * field feeds back into the column's top padding and the hint's offset. An optional card flow can
 * overwrite the text, and the field scrolls itself into view while it is focused and the keyboard
 * is open.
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
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.relocation.BringIntoViewRequester
import androidx.compose.foundation.relocation.bringIntoViewRequester
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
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
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.google.accompanist.insets.LocalWindowInsets
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import io.card.payment.CreditCard
import kotlinx.coroutines.flow.SharedFlow

/**
 * The value parameter only seeds stateData on first composition, since remember keeps its first
 * result. Callers receive each cleaned text through onValueChange.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun ExpiryDateField(
    modifier: Modifier = Modifier,
    value: String = "",
    focusRequester: FocusRequester,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    cardFlow: SharedFlow<CreditCard>? = null,
    onValueChange: (String) -> Unit,
    onComplete: () -> Unit
) {
    val requester = remember { BringIntoViewRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    // Focus is read from the interaction source passed to BasicTextField, so it follows that field
    // only.
    val isFocused by interactionSource.collectIsFocusedAsState()

    val ime = LocalWindowInsets.current.ime

    // Keyed on both flags, so it reruns whenever keyboard visibility or focus changes, and it
    // scrolls only when both are true.
    LaunchedEffect(ime.isVisible, isFocused) {
        if (ime.isVisible && isFocused) {
            requester.bringIntoView()
        }
    }

    val stateData = remember {
        mutableStateOf(value)
    }

    // Keyed on Unit, so collection starts once and lasts while the composable stays composed. Each
    // card becomes MMYY: month 3 and year 2027 give "03" + "27" = "0327".
    LaunchedEffect(key1 = Unit, block = {
        cardFlow?.collect { card ->
            stateData.value = card.expiryMonth.toString().padStart(2, '0') +
                (card.expiryYear % 100).toString().padStart(2, '0')
        }
    })

    // Holds the hint and line style; its color drives the divider and its isError shows the error
    // row.
    val textStyleData = remember {
        mutableStateOf<TextStyle2>(TextStyle2.ConditionalTextStyle(true))
    }

    // Stores the text field's measured height in dp; it starts at 0 until the first layout pass.
    val labelHeight = remember {
        mutableStateOf(0)
    }

    val floatAnimateData = animateHintFloat(textStyleData.value)
    val offsetAnimateData = animateHintOffset(
        textStyleData.value,
        labelHeight.value.toFloat()
    )

    val textStyle = TextStyle(
        color = Color(VelvetecSDK.appStyle.editTextStyle.textColor),
        fontSize = 16.sp,
        fontFamily = FontFamily(Font(VelvetecSDK.appStyle.editTextStyle.textFont)),
    )

    // The top padding follows the measured field height, so the space reserved above the box
    // tracks the field's size.
    Column(
        modifier = Modifier
            .padding(top = labelHeight.value.dp)
            .then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            showHintText(
                modifier = Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = offsetAnimateData.x.dp, y = offsetAnimateData.y.dp),
                text = stringResource(id = R.string.payment_expiration_date_hint),
                fontSize = floatAnimateData.value
            )
            // The value is rebuilt from stateData on each recomposition with the selection at its
            // end, so the cursor always sits after the last character.
            BasicTextField(
                modifier = Modifier
                    .padding(vertical = 14.dp)
                    .onGloballyPositioned { coordinates ->
                        labelHeight.value =
                            DensityUtils.pxToDp(coordinates.size.height)
                    }
                    .focusRequester(focusRequester)
                    .bringIntoViewRequester(requester)
                    .onFocusChanged {
                        if (it.isFocused) {
                            // While focused, the style switches to the hint style no matter what
                            // has been typed.
                            textStyleData.value = TextStyle2.HintTextStyle.instance
                        } else {
                            // On losing focus, an empty text gives a non-error style. A non-empty
                            // text is an error only when CardUtils.isValidExpiryDate rejects it.
                            textStyleData.value = TextStyle2.ConditionalTextStyle(
                                stateData.value.isEmpty(),
                                !(stateData.value.isEmpty() || CardUtils.isValidExpiryDate(
                                    stateData.value
                                ))
                            )
                        }
                    },
                value = TextFieldValue(
                    stateData.value,
                    selection = TextRange(stateData.value.length)
                ),
                onValueChange = {
                    val buffer = it.text
                    if (buffer.length <= 4) {
                        // Digits only; a single month digit above 1 gets a leading zero,
                        // the month is clamped to 12 and the year to 50
                        var d = buffer.filter { it.isDigit() }
                        // Worked cases: "5" becomes "05", "13" becomes "12", "00" becomes "0", and
                        // "1299" becomes "1250". Three-digit text passes through unchanged.
                        when (d.length) {
                            1 -> if (d.toInt() > 1) {
                                d = "0$d"
                            }
                            // The coercion can shorten the text: "00" turns into "0", which leaves
                            // one digit.
                            2 -> if (d.toInt() < 1 || d.toInt() >= 13) {
                                d = d.toInt().coerceIn(0, 12).toString()
                            }
                            // Only the year half, taken from indices 2 to 4, is compared and
                            // replaced; the month digits stay as typed.
                            4 -> if (d.substring(2, 4).toInt() > 50) {
                                val right = d.substring(2, 4)
                                d = d.replaceRange(
                                    2,
                                    4,
                                    right.toInt().coerceIn(0, 50).toString()
                                )
                            }
                        }
                        // Edits with more than four raw characters never reach this point, so
                        // stateData keeps its previous text.
                        stateData.value = d
                        // onComplete, just below, tests the raw buffer length rather than the
                        // cleaned digits.
                        onValueChange(stateData.value)
                    }
                    if (buffer.length == 4) onComplete()
                },
                textStyle = textStyle,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions,
                visualTransformation = ExpiryVisualTransformation,
                interactionSource = interactionSource
            )
        }
        // The line colour comes from the current style, so it changes with focus and validity.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = Color(textStyleData.value.color),
            thickness = 1.dp
        )
        // The row animates in and out as isError flips on focus changes.
        AnimatedVisibility(
            visible = textStyleData.value.isError
        ) {
            Row(
                modifier = Modifier
                    .padding(top = 4.dp)
                    .fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    modifier = Modifier
                        .wrapContentSize()
                        .weight(1f),
                    text = stringResource(id = R.string.payment_invalid_date),
                    style = TextStyle(
                        color = Color(0xFFE53935),
                        fontFamily = FontFamily(Font(R.font.open_sans_regular)),
                        fontSize = 12.sp,
                    )
                )
            }
        }
    }
}
