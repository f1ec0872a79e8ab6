/*
 * Renders a card number entry field with a floating hint, an animated brand icon, a card-scan
 * button, a colored divider and an error line. CardNumberInput keeps the typed digits, detected
 * brand and hint state in remembered Compose state. Each edit is filtered to digits, the brand is
 * re-detected from the leading digits, and onComplete is called once the length matches the brand
 * and the number validates. Focus changes swap the hint state, which drives the hint animation,
 * the divider color and the error visibility. A scan result replaces the number, and CardBrandIcon
 * animates the icon slot.
 */
package unnamed

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandHorizontally
import androidx.compose.animation.shrinkHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import unnamed.DensityUtils.pxToDp
import androidx.compose.ui.unit.sp
import com.google.accompanist.insets.LocalWindowInsets
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.util.CardNumberFormat
import io.card.payment.CreditCard

/**
 * Because every remember call here has no keys, value only seeds the field on first composition,
 * and later changes to value by the caller are not shown. Input state lives inside this function
 * and reaches the caller only through onValueChange and onCardScanned.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
internal fun CardNumberInput(
    modifier: Modifier = Modifier,
    value: String = "",
    focusRequester: FocusRequester,
    options: KeyboardOptions = KeyboardOptions.Default,
    actions: KeyboardActions = KeyboardActions.Default,
    onValueChange: (String) -> Unit,
    onComplete: () -> Unit,
    onCardScanned: (CreditCard?) -> Unit,
    onShown: (() -> Unit)? = null
) {
    val bringIntoViewRequester = remember { BringIntoViewRequester() }
    val interactionSource = remember { MutableInteractionSource() }
    // The same interactionSource is handed to BasicTextField, so this flag follows the text
    // field's own focus.
    val isFocused by interactionSource.collectIsFocusedAsState()
    val ime = LocalWindowInsets.current.ime

    // Keep the focused field visible while the keyboard is shown
    LaunchedEffect(ime.isVisible, isFocused) {
        if (ime.isVisible && isFocused) {
            bringIntoViewRequester.bringIntoView()
        }
    }

    // Keyed on Unit, so onShown fires once each time the field enters composition and not on
    // recomposition.
    LaunchedEffect(Unit) {
        onShown?.invoke()
    }

    var cardNumber by remember { mutableStateOf(value) }
    var cardBrand by remember { mutableStateOf(CardNumberFormat.Unknown) }
    var brandIcon by remember { mutableStateOf<Int?>(null) }
    var showBrandIcon by remember { mutableStateOf(false) }
    var fieldState by remember { mutableStateOf<TextStyle2>(TextStyle2.ConditionalTextStyle(true)) }
    // Holds the text field's measured height in dp, written by onGloballyPositioned below; it
    // feeds both the top padding and the hint offset, so a layout pass updates the hint position.
    var focusState = remember { mutableStateOf(0) }

    val hintScale by animateHintFloat(fieldState)
    val hintOffset = animateHintOffset(fieldState, focusState.value.toFloat())

    // Unlike typed input, a scanned number skips the digit filter, brand detection and
    // onValueChange; a null card clears the field.
    val scanLauncher = rememberLauncherForActivityResult(CardScanContract) { card ->
        onCardScanned(card)
        cardNumber = card?.cardNumber ?: ""
        fieldState = TextStyle2.HintTextStyle.instance
    }

    // Top padding reserves the measured field height for the floating hint
    Column(
        modifier = Modifier.padding(top = focusState.value.dp).then(modifier),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Box(
            modifier = Modifier
                .fillMaxWidth(),
            contentAlignment = Alignment.TopStart
        ) {
            showHintText(
                Modifier
                    .align(Alignment.CenterStart)
                    .offset(x = hintOffset.x.dp, y = hintOffset.y.dp),
                stringResource(R.string.payment_card_number_hint),
                hintScale
            )
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.Start
            ) {
                CardBrandIcon(iconRes = brandIcon, visible = showBrandIcon)

                BasicTextField(
                    value = cardNumber,
                    onValueChange = { input ->
                        if (input.length <= cardBrand.length) {
                            cardNumber = input.filter { it.isDigit() }
                            onValueChange(cardNumber)
                        }
                        if (cardNumber.length <= 4) {
                            cardBrand = CardNumberFormat.values().firstOrNull { format ->
                                format.prefixes.any { cardNumber.startsWith(it) }
                            } ?: CardNumberFormat.Unknown

                            val icon = when (cardBrand) {
                                CardNumberFormat.Visa -> R.drawable.ic_visa
                                CardNumberFormat.MasterCard -> R.drawable.ic_mastercard
                                CardNumberFormat.Prostir -> R.drawable.ic_prostir
                                else -> null
                            }
                            // The last icon is kept so it can animate out
                            if (icon != null) {
                                brandIcon = icon
                                showBrandIcon = true
                            } else {
                                showBrandIcon = false
                            }
                        }

                        if (input.length == cardBrand.length && CardUtils.isValidCardNumber(cardNumber)) {
                            onComplete()
                        }
                    },
                    modifier = Modifier
                        .weight(1f)
                        .padding(vertical = 14.dp)
                        .onGloballyPositioned { coordinates ->
                            focusState.value = pxToDp(coordinates.size.height)
                        }
                        .focusRequester(focusRequester)
                        .bringIntoViewRequester(bringIntoViewRequester)
                        .onFocusChanged { focusState ->
                            val isEmpty = cardNumber.isEmpty()
                            // Focused always means the hint state; unfocused passes whether the
                            // number is empty and an error flag that is true only for a non-empty
                            // invalid number, so "1234" gives (false, true) and an empty field
                            // gives (true, false).
                            fieldState = if (focusState.isFocused) {
                                TextStyle2.HintTextStyle.instance
                            } else {
                                TextStyle2.ConditionalTextStyle(
                                    isEmpty,
                                    !(CardUtils.isValidCardNumber(cardNumber) || isEmpty)
                                )
                            }
                        },
                    textStyle = TextStyle(
                        color = Color(VelvetecSDK.appStyle.editTextStyle.textColor),
                        fontSize = 16.sp,
                        fontFamily = FontFamily(
                            Font(
                                resId = VelvetecSDK.appStyle.editTextStyle.textFont
                            )
                        )
                    ),
                    keyboardOptions = options,
                    keyboardActions = actions,
                    visualTransformation = CardNumberVisualTransformation(cardBrand),
                    interactionSource = interactionSource
                )

                // The scan contract takes Unit as input; the result comes back through the
                // scanLauncher callback.
                IconButton(
                    onClick = {
                        scanLauncher.launch(Unit)
                    }
                ) {
                    ComposableLambdas.scanCardIcon()
                }
            }
        }
        // The divider color comes from the current hint state, so it changes with focus and
        // validity.
        Divider(
            modifier = Modifier.fillMaxWidth(),
            color = Color(fieldState.color),
            thickness = 1.dp,
        )
        // The error content is shown only while the unfocused state flags an invalid non-empty
        // number.
        AnimatedVisibility(
            visible = fieldState.isError,
            content = ComposableLambdas.cardNumberError
        )
    }
}


/**
 * Expands from the end and shrinks toward it over 500 ms each. A null iconRes draws nothing inside
 * the visibility block, so the caller keeps the last non-null icon while visible is false so the
 * exit animation still has an image to shrink.
 */
@Composable
internal fun CardBrandIcon(
    iconRes: Int?,
    visible: Boolean
) {
    AnimatedVisibility(
        visible = visible,
        enter = expandHorizontally(
            animationSpec = tween(500),
            expandFrom = Alignment.End
        ),
        exit = shrinkHorizontally(
            animationSpec = tween(500),
            shrinkTowards = Alignment.End
        )
    ) {
        iconRes?.let {
            Image(
                painter = painterResource(it),
                contentDescription = null,
                modifier = Modifier.padding(end = 16.dp)
            )
        }
    }
}
