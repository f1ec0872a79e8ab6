/*
 * Draws an amount input with a hint above it, a currency label at its end, a divider and a min-sum
 * error line. Each edit is filtered into a decimal with at most two fraction digits, capped at
 * 25000, kept in remembered text state and reported to the caller as a Double. The divider colour
 * and the error line both read one error-style state.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.TextFieldValue
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R

@Composable
internal fun showAmountField(
    modifier: Modifier = Modifier,
    focusRequester: FocusRequester,
    keyboardActions: KeyboardActions = KeyboardActions.Default,
    initialValue: String = "1",
    onValueChange: (Double) -> Unit
) {
    // Remembered, so initialValue is read only on first composition; later changes to the argument
    // do not reset the text.
    val amount = remember { mutableStateOf(initialValue) }
    // Rebuilt on every recomposition with the caret after the last character; for "0" that is
    // index 1, so typing a digit gives "05", which the filter turns into "5".
    val value = TextFieldValue(
        text = amount.value,
        selection = if (amount.value != "0") TextRange(amount.value.length) else TextRange(1)
    )

    // Starts large and not in error (isError defaults to false) and is never updated here, so the
    // divider keeps the hint colour and the min-sum message stays hidden.
    val isError = remember {
        mutableStateOf<TextStyle2>(TextStyle2.ConditionalTextStyle(true))
    }

    Column(modifier = modifier.padding(start = 0.dp, top = 8.dp, end = 0.dp, bottom = 16.dp)) {
        showHintText(text = stringResource(R.string.payment_amount_hint))
        Box(Modifier) {
            val textStyle = TextStyle(
                color = Color(VelvetecSDK.appStyle.editTextStyle.textColor),
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(VelvetecSDK.appStyle.editTextStyle.textFont))
            )

            // Only picks the keyboard; any other characters that arrive are dropped by the filter,
            // from the first unaccepted one onward.
            val keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number)

            // The filter strips leading zeros, falls back to "0" when nothing is left, keeps only
            // the prefix the amount pattern accepts and puts 0 before a bare leading dot. For
            // example "0.5" becomes ".5" then "0.5", "12.345" becomes "12.34", "00" becomes "0"
            // and "30000" is capped to "25000"; the callback gets 0.0 when the kept text does not
            // parse.
            BasicTextField(
                value = value,
                onValueChange = {
                    val output = it.text
                        .replace(leadingZerosPattern, "")
                        .takeIf { text -> text.isNotEmpty() }
                        ?.let { text ->
                            amountPattern.find(text)?.value.orEmpty()
                                .replace(leadingDotPattern, "0.")
                        } ?: "0"
                    amount.value = if ((output.toDoubleOrNull() ?: 0.0) > 25000) "25000" else output
                    onValueChange.invoke(amount.value.toDoubleOrNull() ?: 0.0)
                },
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 0.dp, vertical = 8.dp)
                    .focusRequester(focusRequester),
                textStyle = textStyle,
                keyboardOptions = keyboardOptions,
                keyboardActions = keyboardActions
            )
            // Aligned to the Box's end, so it sits over the right side of the full-width field.
            showHintText(Modifier.align(Alignment.CenterEnd), stringResource(R.string.currency_uah))
        }

        Divider(
            Modifier.fillMaxWidth(),
            thickness = 1.dp,
            color = Color(isError.value.color)
        )
        AnimatedVisibility(
            visible = isError.value.isError,
            content = MinSumErrorContent.content
        )
    }
}

// Regex for allowed amount input format
private val amountPattern = Regex("^([1-9][0-9]*)?(\\.[0-9]{0,2})?")

/**
 * Also matches when there are no zeros, so replacing with it removes only a leading run of zeros.
 */
private val leadingZerosPattern = Regex("^0*")

private val leadingDotPattern = Regex("^\\.")
