/*
 * Builds the Compose screen for paying with a saved card token, with an optional Google Pay path
 * and an optional biometric shortcut. TokenPaymentScreen secures the window, resets the view
 * model's payment state, logs analytics, may start a biometric prompt, and hosts
 * TokenPaymentContent in a Scaffold padded for system insets. TokenPaymentContent reads bill
 * details and payment parameters from TokenPaymentViewModel, picks which payment options to draw,
 * and gates the card pay button on the CVV. A card button tap and a successful biometric check
 * both call PaymentViewModel.applyTokenPayment with details from buildPaymentDetails. Google Pay
 * taps call startGooglePay, and each event on sharedEvents triggers
 * GooglePayHelper.requestPaymentData.
 */
package unnamed

import android.app.Activity
import android.view.WindowManager
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.Image
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.SideEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.ui.token.payment.TokenPaymentActivity
import com.velvetec.ecomsdk.util.LoadingState

/**
 * Draws the scrollable payment body: title, optional bill number and description, the amount, then
 * one of three option layouts chosen from paymentParams. Holds its own UI state for the Google Pay
 * button, the CVV dialog and whether paying is allowed.
 */
@OptIn(ExperimentalComposeUiApi::class)
@Composable
internal fun TokenPaymentContent(
    scrollState: ScrollState,
    viewModel: TokenPaymentViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
) {
    // Set only by GooglePayHelper's callback and used as the enabled flag of every Google Pay
    // button, so those buttons stay disabled until the helper reports true.
    val showIcon = remember { mutableStateOf(false) }
    // The collected state drives the spinners: Option1Loading shows loading on the card pay
    // button, Option2Loading on the Google Pay button.
    val state by viewModel.state.collectAsState()
    val focusRequester = remember {
        FocusRequester.Default
    }
    // Opened by the CVV info button and closed on dismiss; the card-only and combined layouts
    // share it.
    val showDialogTokenBonus = remember {
        mutableStateOf(false)
    }
    val focusManager = LocalFocusManager.current
    val canPay = remember {
        mutableStateOf(false)
    }
    // Recomputed on every composition, so writes from the CVV callbacks last only until the next
    // recomposition. For example, "12" gives false, "123" gives true, "1234" gives false, and any
    // input gives true when withinCvvFreeLimit is true.
    canPay.value = viewModel.senderCvv22.length == 3 || viewModel.withinCvvFreeLimit
    // The cast throws ClassCastException if this content is not hosted by an Activity.
    val context = LocalContext.current as Activity
    // Created once and kept across recompositions; testEnvironment is read only at creation and
    // falls back to true when paymentParams is null, so later changes to paymentParams do not
    // reach the helper.
    val googlePayHelper = remember {
        GooglePayHelper(
            getActivityContext = { context },
            testEnvironment = viewModel.paymentParams?.testEnvironment ?: true
        ) { showIcon.value = it }
    }
    // Keyed on Unit, so the collector starts once and lives while this content is composed; each
    // emission, repeats included, asks the helper for payment data.
    LaunchedEffect(Unit) {
        viewModel.sharedEvents.collect {
            googlePayHelper.requestPaymentData()
        }
    }

    val params = viewModel.paymentParams
    Column(
        modifier = Modifier
            .fillMaxHeight()
            .verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {

        showBlockTitle(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(id = R.string.payment_title),
        )

        // With null params neither the bill number row nor the description row is drawn; each row
        // also needs a non-empty value.
        if (params != null) {
            with(params) {
                if (!billNumber.isNullOrEmpty()) {
                    showTitleWithSubtitle(
                        modifier = Modifier.padding(top = 16.dp, start = 16.dp, end = 16.dp, bottom = 0.dp),
                        text = billNumber,
                        subtitleText = stringResource(id = R.string.payment_order_number_hint)
                    )
                }

                if (!description.isNullOrEmpty()) {
                    // resolveFieldHints yields a pair: the text to show and the subtitle label
                    // under it.
                    val (desc, label) = description.resolveFieldHints()
                    showTitleWithSubtitle(
                        modifier = Modifier.padding(top = 16.dp, start = 16.dp, end = 16.dp, bottom = 0.dp),
                        text = desc,
                        subtitleText = label
                    )
                }
            }
        }
        // Falls back to an empty string when params or billCurrency is null, so the amount is
        // shown without a currency label.
        val textCcy = params?.billCurrency?.let {
            it.currencyLabel()
        } ?: ""
        // The amount is converted to Double before formatAmount and passed with the currency label
        // into the currency_format string.
        showTitleWithSubtitle(
            modifier = Modifier.padding(16.dp),
            text = stringResource(
                id = R.string.currency_format,
                formatAmount(viewModel.amount.toDouble()),
                textCcy
            ),
            subtitleText = stringResource(id = R.string.payment_amount_hint)
        )

        // Null params give null and then Card through the elvis. googlePayEnabled is checked
        // first, so googlePayEnabled=false with onlyGooglePay=true still gives Card;
        // googlePayEnabled=true with onlyGooglePay=true gives GPay; googlePayEnabled=true with
        // onlyGooglePay=false gives Both.
        val optionType = when {
            params == null -> null
            !params.googlePayEnabled -> PaymentOption.Card
            params.onlyGooglePay -> PaymentOption.GPay
            else -> PaymentOption.Both
        } ?: PaymentOption.Card

        when (optionType) {
            PaymentOption.Card -> {
                // The stored mask goes through maskCardNumber and is then grouped for the brand
                // that detectBrand finds.
                val cardMask = viewModel.cardMask
                val format = CardUtils.detectBrand(cardMask)
                val text = with(CardUtils) { cardMask.maskCardNumber().formatCardNumber(format) }
                CardBrandRow(cardMask = text)

                if (!viewModel.withinCvvFreeLimit) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        // Typing clears canPay and stores the value in senderCvv22; the Done
                        // action sets canPay and clears focus. The 0.5 weight, paired with the
                        // spacer, gives the field half the row width.
                        cvvInputField(
                            modifier = Modifier
                                .padding(bottom = 16.dp)
                                .weight(0.5f),
                            initialValue = viewModel.senderCvv22,
                            focusRequester = focusRequester,
                            options = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Done
                            ),
                            onValueChange = {
                                canPay.value = false
                                viewModel.senderCvv22 = it
                            },
                            onComplete = {
                                canPay.value = true
                                focusManager.clearFocus()
                            },
                            onInfoButtonClick = { showDialogTokenBonus.value = true }
                        )
                        Spacer(modifier = Modifier.weight(0.5f))
                    }
                }

                if (showDialogTokenBonus.value) {
                    showAlertDialog(
                        title = stringResource(id = R.string.dialog_cvv_title),
                        description = stringResource(id = R.string.dialog_cvv_description),
                        onDismiss = { showDialogTokenBonus.value = false }
                    )
                }

                // The weighted spacer takes the leftover column height so the pay button sits
                // below everything else.
                Spacer(modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight())

                // The click sets Option1Loading first so the spinner appears at once, then logs
                // the proceed action, then starts the token payment.
                TextPayButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    text = stringResource(id = R.string.btn_continue),
                    enabled = canPay.value,
                    loading = state == LoadingState.Option1Loading,
                    onClick = {
                        viewModel.paymentState.value = LoadingState.Option1Loading
                        with(analyticsViewModel) {
                            logButtonClick(PaymentAction.TokenPayProceed)
                        }
                        paymentViewModel.applyTokenPayment(
                            paymentDetails = viewModel.buildPaymentDetails()
                        )
                    }
                )
            }
            // Google Pay only: the spacer pushes the button down, and the button works only after
            // GooglePayHelper sets showIcon to true.
            PaymentOption.GPay -> {
                Spacer(modifier = Modifier.weight(1f))
                GooglePayButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(16.dp),
                    enabled = showIcon.value,
                    loading = state == LoadingState.Option2Loading,
                    onClick = {
                        with(analyticsViewModel) {
                            logButtonClick(PaymentAction.TokenGPay)
                        }
                        viewModel.startGooglePay()
                    }
                )
            }
            PaymentOption.Both -> {
                showBlockTitle(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 30.dp),
                    text = stringResource(id = R.string.payment_payment_method),
                )

                GooglePayButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp),
                    enabled = showIcon.value,
                    loading = state == LoadingState.Option2Loading,
                    onClick = {
                        with(analyticsViewModel) {
                            logButtonClick(PaymentAction.TokenGPay)
                        }
                        viewModel.startGooglePay()
                    }
                )

                OrDivider(
                    modifier = Modifier
                        .padding(vertical = 20.dp),
                )

                // Here the raw cardMask is passed as it is, without the masking and brand
                // formatting done in the card-only layout.
                CardBrandRow(cardMask = viewModel.cardMask)

                if (!viewModel.withinCvvFreeLimit) {
                    Row(
                        modifier = Modifier.padding(horizontal = 16.dp),
                        horizontalArrangement = Arrangement.Start,
                        verticalAlignment = Alignment.Top
                    ) {
                        cvvInputField(
                            modifier = Modifier
                                .padding(bottom = 16.dp)
                                .weight(0.5f),
                            initialValue = viewModel.senderCvv22,
                            focusRequester = focusRequester,
                            options = KeyboardOptions(
                                keyboardType = KeyboardType.Number,
                                imeAction = ImeAction.Done
                            ),
                            onValueChange = {
                                canPay.value = false
                                viewModel.senderCvv22 = it
                            },
                            onComplete = {
                                canPay.value = true
                                focusManager.clearFocus()
                            },
                            onInfoButtonClick = { showDialogTokenBonus.value = true }
                        )
                        Spacer(modifier = Modifier.weight(0.5f))
                    }
                }

                if (showDialogTokenBonus.value) {
                    showAlertDialog(
                        title = stringResource(id = R.string.dialog_cvv_title),
                        description = stringResource(id = R.string.dialog_cvv_description),
                        onDismiss = { showDialogTokenBonus.value = false }
                    )
                }

                Spacer(modifier = Modifier
                    .weight(1f)
                    .fillMaxHeight())

                // Only a hint; the biometric prompt itself is started by TokenPaymentScreen when
                // the screen opens.
                if (viewModel.fingerprintEnabled) {
                    FingerprintButton(
                        modifier = Modifier.align(Alignment.CenterHorizontally)
                    )
                }

                // Same action as the card-only button but labelled with btn_pay instead of
                // btn_continue.
                TextPayButton(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(horizontal = 16.dp, vertical = 16.dp),
                    text = stringResource(id = R.string.btn_pay),
                    enabled = canPay.value,
                    loading = state == LoadingState.Option1Loading,
                    onClick = {
                        viewModel.paymentState.value = LoadingState.Option1Loading
                        with(analyticsViewModel) {
                            logButtonClick(PaymentAction.TokenPayProceed)
                        }
                        paymentViewModel.applyTokenPayment(
                            paymentDetails = viewModel.buildPaymentDetails()
                        )
                    }
                )
            }
        }
    }
}

/**
 * Draws a row with a fingerprint icon and a scan label, with no click handling. The icon has a
 * null contentDescription, so accessibility services skip it and read the label.
 */
@Composable
internal fun FingerprintButton(modifier: Modifier = Modifier) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.Top
    ) {
        Image(
            painter = painterResource(id = R.drawable.ic_fingerprint_grey),
            contentDescription = null,
        )
        showBlockTitle(text = stringResource(id = R.string.payment_fp_scan_btn))
    }
}

/**
 * Entry composable for the token payment flow. It secures the window, resets the payment state,
 * logs the screen, may start biometric authentication, and wraps TokenPaymentContent in a Scaffold
 * with a title bar and inset padding.
 */
@Composable
internal fun TokenPaymentScreen(
    viewModel: TokenPaymentViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    // The cast requires a TokenPaymentActivity host; the same activity is later handed to
    // BiometricPrompt and FinishActivityReference.
    val activity = LocalContext.current as TokenPaymentActivity
    val scrollState = rememberScrollState()

    // FLAG_SECURE stops screenshots, screen recording and display on non-secure screens while card
    // data is visible; it is reapplied on every composition of this function.
    activity.window.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
    )

    // SideEffect runs after every successful composition of this function, not only the first, so
    // each recomposition puts paymentState back to Idle.
    SideEffect { viewModel.paymentState.value = LoadingState.Idle }

    // Runs once when the screen enters composition; when fingerprintEnabled is true the prompt
    // appears without any tap.
    LaunchedEffect(Unit) {
        analyticsViewModel.logScreen(PaymentStage.TokenPayment)
        if (viewModel.fingerprintEnabled) {
            // On success it logs TouchIdConfirmedEvent with the payee id and bill amount, then
            // applies the token payment. Unlike the button path, it does not set Option1Loading.
            val onAuthenticated: () -> Unit = {
                with(analyticsViewModel) {
                    analytics.onStateChanged(
                        AnalyticsEvent.TouchIdConfirmedEvent(
                            getPaymentParams().payeeId,
                            getPaymentParams().billAmount,
                        )
                    )
                }
                paymentViewModel.applyTokenPayment(
                    paymentDetails = viewModel.buildPaymentDetails()
                )
            }
            // The builder requires negative button text when device credential is not an allowed
            // authenticator; without it build throws. Confirmation is not required, so passive
            // biometrics such as face can succeed without an extra tap.
            val promptInfo = BiometricPrompt.PromptInfo.Builder()
                .setTitle(activity.getString(R.string.dialog_info_fp_title))
                .setConfirmationRequired(false)
                .setNegativeButtonText(activity.getString(R.string.dialog_info_fp_btn))
                .build()
            // Only success is handled, through onAuthenticated; the main executor runs the
            // callback on the main thread.
            val promptCallback = BiometricSuccessCallback(onAuthenticated)
            val biometricPrompt = BiometricPrompt(
                activity,
                ContextCompat.getMainExecutor(activity),
                promptCallback
            )
            // Shows the system biometric dialog; dismissing it with the negative button leaves the
            // manual payment controls in place.
            biometricPrompt.authenticate(promptInfo)
        }
    }

    // The title bar divider appears once the shared scrollState moves off zero, that is, once the
    // content has scrolled.
    Scaffold(
        topBar = {
            TitleBar(
                title = stringResource(id = R.string.payment_title),
                showDivider = scrollState.value != 0,
                onClick = FinishActivityReference(activity)
            )
        },
        content = {
            TokenPaymentContent(scrollState, viewModel, paymentViewModel, analyticsViewModel)
        },
        modifier = Modifier
            // Keyboard and navigation bar insets
            .composed {
                // The keyboard and navigation bar insets are merged into one derived type and
                // remembered per pair, so the bottom padding can follow the keyboard when it
                // opens.
                val ime = LocalWindowInsets.current.ime
                val navigationBars = LocalWindowInsets.current.navigationBars
                val insets = remember(ime, navigationBars) {
                    derivedWindowInsetsTypeOf(ime, navigationBars)
                }
                padding(
                    rememberInsetsPaddingValues(
                        insets = insets,
                        applyStart = true,
                        applyEnd = true,
                        applyBottom = true,
                    )
                )
            }
            // Status bar inset
            .composed {
                // Applied as a separate modifier after the keyboard and navigation padding, adding
                // status bar space on the top edge only.
                padding(
                    rememberInsetsPaddingValues(
                        insets = LocalWindowInsets.current.statusBars,
                        applyTop = true,
                    )
                )
            }
    )

}
