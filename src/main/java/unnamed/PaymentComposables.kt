package unnamed

import android.app.Activity
import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusManager
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.util.LoadingState
import io.card.payment.CreditCard
import kotlinx.coroutines.flow.collect

/**
 * Displays the full payment screen, including its top bar and content.
 *
 * @param navController Navigation controller to handle navigation events.
 * @param viewModel ViewModel holding card payment state and business logic.
 * @param paymentViewModel Shared ViewModel for the overall payment flow.
 * @param analyticsViewModel ViewModel responsible for analytics event logging.
 */
@Composable
internal fun PaymentScreen(
    navController: NavController,
    viewModel: PaymentCardViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {

    // Launch initial side-effects once when the screen is first composed.
    LaunchedEffect(Unit) {
        // Logged before the collection starts, because code after collect would not run while the
        // screen is shown.
        analyticsViewModel.logScreen(PaymentStage.CardPayment)
        // The collection never finishes on its own, so it runs until the screen leaves
        // composition; each reset signal sets the card loading state back to Idle.
        paymentViewModel.resetSignals.collect {
            viewModel.mutableState.value = LoadingState.Idle
        }
    }

    // Obtain the hosting Activity and scroll state.
    val activity = LocalContext.current as ComponentActivity
    val scrollState = rememberScrollState()

    // Forward the view model's navigation events to the nav controller.
    val navEvents = viewModel.createEventFlow()
    handleNavEvents(navEvents, navController)

    // Prevent screenshots while the payment UI is visible (security measure).
    activity.window.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
    )

    // Main Scaffold with top bar and content area.
    Scaffold(
        modifier = Modifier
            // Padding for the keyboard and navigation bar insets.
            .composed {
                val ime = LocalWindowInsets.current.ime
                val navigationBars = LocalWindowInsets.current.navigationBars
                // The derived inset type is rebuilt only when the ime or navigation bar insets
                // change, so the padding is not recomputed on every recomposition.
                val combinedWindowInsets = remember(ime, navigationBars) {
                    derivedWindowInsetsTypeOf(ime, navigationBars)
                }
                // Start, end and bottom padding take the larger of keyboard and navigation bar
                // insets, which keeps the content above whichever is taller.
                padding(
                    rememberInsetsPaddingValues(
                        combinedWindowInsets,
                        applyStart = true,
                        applyEnd = true,
                        applyBottom = true
                    )
                )
            }
            // Padding for the status bar insets.
            .composed {
                // Only the top edge gets status bar padding, so it does not add to the bottom and
                // side padding above.
                padding(
                    rememberInsetsPaddingValues(
                        LocalWindowInsets.current.statusBars,
                        applyTop = true
                    )
                )
            },
        topBar = {
            TitleBar(
                title = stringResource(R.string.payment_title),
                showDivider = scrollState.value != 0,
                onClick = { activity.finish() }
            )
        }
    ) { PaymentContent(scrollState, viewModel, paymentViewModel, analyticsViewModel) }
}

/**
 * Column-based layout displaying order info and payment method section.
 *
 * @param scrollState Shared scroll state so the content can scroll.
 * @param viewModel Provides order data and loading state.
 * @param paymentViewModel Supplies payment method availability.
 * @param analyticsViewModel Passed on to the payment method section.
 */
@Composable
internal fun PaymentContent(
    scrollState: ScrollState,
    viewModel: PaymentCardViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    Column(
        modifier = Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(bottom = 32.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        showBlockTitle(
            modifier = Modifier.fillMaxWidth(),
            text = stringResource(R.string.payment_order_title)
        )
        // Display order-related info if paymentParams are available.
        viewModel.paymentParams?.let { params ->
            if (!params.billNumber.isNullOrEmpty()) {
                showTitleWithSubtitle(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    text = params.billNumber,
                    subtitleText = stringResource(R.string.payment_order_number_hint)
                )
            }
            // A non-empty description is split into a title and a subtitle, both shown in one
            // entry.
            if (!params.description.isNullOrEmpty()) {
                (params.description.resolveFieldHints()).let { (title, subtitle) ->
                    showTitleWithSubtitle(
                        modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                        text = title,
                        subtitleText = subtitle
                    )
                }
            }
            // An amount of exactly 0.0 hides the amount row.
            if (params.billAmount != 0.0) {
                showTitleWithSubtitle(
                    modifier = Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
                    text = stringResource(R.string.currency_format, params.billAmount.formatAmount(), params.billCurrency.currencyLabel()),
                    subtitleText = stringResource(R.string.payment_amount_hint)
                )
            }
        }
        Spacer(
            modifier = Modifier
                .height(24.dp)
        )
        // Render Payment Method selection section.
        PaymentMethodSection(
            viewModel,
            paymentViewModel,
            analyticsViewModel
        )
    }
}

/**
 * Shows Google Pay and/or card payment options depending on configuration.
 *
 * @param cardPaymentViewModel Supplies loading state and triggers payments.
 * @param paymentViewModel Controls app-wide payment selection flow.
 * @param analyticsViewModel Logs Google Pay and card payment clicks.
 */
@Composable
internal fun ColumnScope.PaymentMethodSection(
    cardPaymentViewModel: PaymentCardViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    // Whether the pay button is enabled, updated by the card form.
    val payButtonEnabled = remember { mutableStateOf(false) }
    // Whether Google Pay is available.
    val googlePayAvailable = remember { mutableStateOf(false) }
    // Option1Loading drives the card pay button spinner and Option2Loading the Google Pay spinner,
    // so each button shows only its own loading state.
    val loadingState =
        cardPaymentViewModel.state.collectAsState().value

    // Obtain the current activity and set up GooglePayHelper.
    val activity = LocalContext.current as Activity
    // Created once per composition of this section, so the availability listener keeps writing to
    // the same googlePayAvailable state.
    val googlePayHelper = remember {
        GooglePayHelper(
            getActivityContext = { activity },
            testEnvironment = cardPaymentViewModel.paymentParams?.testEnvironment != false,
            onPaymentAllowed = { isAvailable ->
                googlePayAvailable.value = isAvailable
            }
        )
    }

    // When the ViewModel emits a unit event, trigger GPay payment flow.
    LaunchedEffect(key1 = Unit) {
        // Each unit event starts a new Google Pay request; the collection lasts as long as this
        // section stays composed.
        cardPaymentViewModel.unitEvents.collect {
            googlePayHelper.requestPaymentData()
        }
    }
    // With no payment params the card form is shown, and Google Pay appears only when it is
    // enabled; onlyGooglePay is ignored while Google Pay is disabled.
    when (cardPaymentViewModel.paymentParams?.let { params ->
        if (!params.googlePayEnabled) {
            PaymentOption.Card
        } else {
            if (params.onlyGooglePay) {
                PaymentOption.GPay
            } else {
                PaymentOption.Both
            }
        }
    } ?: PaymentOption.Card) {

        // Display only card payment interface.
        PaymentOption.Card -> {
            showBlockTitle(
                modifier = Modifier.fillMaxWidth()
                    .padding(bottom = 30.dp),
                text = stringResource(R.string.payment_order_card_title)
            )
            CardForm(cardPaymentViewModel, payButtonEnabled)
            // A weighted spacer pushes the pay button to the bottom of the column when the content
            // is shorter than the screen.
            Spacer(
                modifier = Modifier
                    .weight(1f)
            )
            TextPayButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                text = stringResource(R.string.btn_pay),
                enabled = payButtonEnabled.value,
                loading = loadingState == LoadingState.Option1Loading,
                onClick = {
                    cardPaymentViewModel.startLoading()
                    analyticsViewModel.logButtonClick(PaymentAction.CardPayProceed)
                    paymentViewModel.selectCardPayment(cardPaymentViewModel.buildCard())
                }
            )
        }

        // Display only Google Pay option.
        PaymentOption.GPay -> {
            Spacer(
                modifier = Modifier
                    .weight(1f)
            )
            GooglePayButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                enabled = googlePayAvailable.value,
                loading = loadingState == LoadingState.Option2Loading,
                onClick = {
                    cardPaymentViewModel.startGooglePay()
                    // Log analytics for GPay selection.
                    analyticsViewModel.logButtonClick(PaymentAction.CardGPay)
                }
            )
        }

        // Display both Google Pay and card payment options.
        PaymentOption.Both -> {
            showBlockTitle(
                modifier = Modifier.fillMaxWidth()
                    .padding(bottom = 30.dp),
                text = stringResource(R.string.payment_payment_method)
            )
            GooglePayButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, end = 16.dp),
                enabled = googlePayAvailable.value,
                loading = loadingState == LoadingState.Option2Loading,
                onClick = {
                    cardPaymentViewModel.startGooglePay()
                    // Log analytics for GPay selection.
                    analyticsViewModel.logButtonClick(PaymentAction.CardGPay)
                }
            )
            OrDivider(Modifier.padding(vertical = 20.dp))
            // Both layouts use one payButtonEnabled state, so the pay button follows the card
            // fields in either layout.
            CardForm(cardPaymentViewModel, payButtonEnabled)
            // A fixed spacer is used here instead of a weighted one, so the pay button sits
            // directly below the card form under the Google Pay button.
            Spacer(
                modifier = Modifier
                    .height(36.dp)
            )
            TextPayButton(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 16.dp, top = 16.dp, end = 16.dp),
                text = stringResource(R.string.btn_pay),
                enabled = payButtonEnabled.value,
                loading = loadingState == LoadingState.Option1Loading,
                onClick = {
                    cardPaymentViewModel.startLoading()
                    analyticsViewModel.logButtonClick(PaymentAction.CardPayProceed)
                    paymentViewModel.selectCardPayment(cardPaymentViewModel.buildCard())
                }
            )
        }
    }
}

/**
 * Group of input fields (card number, expiry, CVV) for entering card data.
 *
 * @param viewModel ViewModel holding the entered card data and handling scanned cards.
 * @param payButtonEnabled Set to whether all card fields are valid.
 */
@Composable
internal fun CardForm(
    viewModel: PaymentCardViewModel,
    payButtonEnabled: MutableState<Boolean>
) {
    // FocusManager for programmatically clearing field focus.
    val focusManager: FocusManager = LocalFocusManager.current

    // Whether the CVV explanation dialog is shown.
    val showCvvDialog = remember { mutableStateOf(false) }
    // The three requesters are created once and reused, so the keyboard Next actions and the scan
    // handler always target the same fields across recompositions.
    val (cardNumberFocusRequester, cardExpiryFocusRequester, cardCvvFocusRequester) =
        remember { FocusRequester.createRefs() }
    // Brand is detected from the current number on each recomposition, so the required length in
    // the check below follows the digits typed so far.
    val brand = CardUtils.detectBrand(viewModel.cardNumber)
    val isCardNumberValid = remember { mutableStateOf(false) }
    val isCardExpiryValid = remember { mutableStateOf(false) }
    val isCardCvvValid = remember { mutableStateOf(false) }

    // Simple validation checks whenever field values change.
    isCardNumberValid.value =
        viewModel.cardNumber.length == brand.length && CardUtils.isValidCardNumber(viewModel.cardNumber)
    // Only inputs of exactly four characters reach isValidExpiryDate; any other length leaves the
    // expiry invalid without calling it.
    isCardExpiryValid.value = viewModel.expirationDate.length == 4 &&
            CardUtils.isValidExpiryDate(viewModel.expirationDate)
    // CVV validity is decided by length alone: exactly three characters passes, so a four-digit
    // code never enables the pay button.
    isCardCvvValid.value = viewModel.cvv2.length == 3
    // This runs on every recomposition, so the pay button always reflects the latest field values
    // and is false until all three checks pass.
    payButtonEnabled.value = isCardNumberValid.value && isCardExpiryValid.value && isCardCvvValid.value

    // Base modifier for the card number field.
    val modifier = Modifier
        .padding(horizontal = 16.dp)
        .fillMaxWidth()

    // Simple call to cardNumberInput for scanning and manual entry.
    CardNumberInput(
        modifier = modifier,
        value = viewModel.cardNumber,
        focusRequester = cardNumberFocusRequester,
        options = KeyboardOptions(
            keyboardType = KeyboardType.Number,
            imeAction = ImeAction.Next
        ),
        actions = KeyboardActions(onNext = {
            cardExpiryFocusRequester.requestFocus()
        }),
        onValueChange = {
            isCardNumberValid.value = false
            viewModel.cardNumber = it
        },
        onComplete = {
            isCardNumberValid.value = true
            cardExpiryFocusRequester.requestFocus()
        },
        onCardScanned = { scannedCard: CreditCard? ->
            scannedCard?.let { card ->
                viewModel.onCardScanned(card)
                // A scanned card number is marked valid here, but the next recomposition
                // recomputes validity from the stored number and brand length.
                isCardNumberValid.value = true
                // Skip the expiry field when the scan already filled it.
                val nextFocusReq =
                    if (card.expiryYear != 0 && card.expiryMonth != 0) {
                        // The expiry is marked valid only when the scan returned a non-zero month
                        // and year; a zero in either leaves focus on the expiry field for manual
                        // entry.
                        isCardExpiryValid.value = true
                        cardCvvFocusRequester
                    } else {
                        cardExpiryFocusRequester
                    }
                // Focus moves only when the scan returned a card; a null result leaves focus where
                // it was.
                nextFocusReq.requestFocus()
            }
        },
        onShown = {
            cardNumberFocusRequester.requestFocus()
        }
    )

    // Row with two side-by-side input fields: expiry and CVV.
    Row(
        modifier = Modifier
            .padding(start = 16.dp, top = 34.dp, end = 16.dp)
            .fillMaxWidth(),
        verticalAlignment = Alignment.Bottom
    ) {
        // Simple call to cardExpiryInput for handling expiration date.
        ExpiryDateField(modifier = Modifier.weight(1f),
            value = viewModel.expirationDate,
            focusRequester = cardExpiryFocusRequester,
            keyboardOptions = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Next
            ),
            keyboardActions = KeyboardActions(onNext = {
                cardCvvFocusRequester.requestFocus()
            }),
            cardFlow = viewModel.cardEvents,
            onValueChange = {
                isCardExpiryValid.value = false
                viewModel.expirationDate = it
            },
            onComplete = {
                isCardExpiryValid.value = true
                cardCvvFocusRequester.requestFocus()
            })

        // The 16 dp gap goes between the expiry and CVV fields, which each take half of the
        // remaining width.
        Spacer(modifier= Modifier.width(16.dp))
        // Simple call to cardCvvInput for handling CVV entry.
        cvvInputField(modifier = Modifier.weight(1f),
            initialValue = viewModel.cvv2,
            focusRequester = cardCvvFocusRequester,
            options = KeyboardOptions(
                keyboardType = KeyboardType.Number,
                imeAction = ImeAction.Done
            ),
            actions = KeyboardActions(onDone = {
                focusManager.clearFocus()
            }),
            onValueChange = {
                isCardCvvValid.value = false
                viewModel.cvv2 = it
            },
            onComplete = {
                isCardCvvValid.value = true
                focusManager.clearFocus()
            },
            onInfoButtonClick = {
                showCvvDialog.value = true
            })
    }

    // Explanation of the CVV code.
    if (showCvvDialog.value) {
        // Dismissing the dialog resets the flag, so the info button can open it again.
        showAlertDialog(
            stringResource(R.string.dialog_cvv_title),
            stringResource(R.string.dialog_cvv_description),
            { showCvvDialog.value = false }
        )
    }
}
