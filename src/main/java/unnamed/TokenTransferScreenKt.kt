/*
 * Builds the token transfer screen, where the user confirms an amount, enters the sender card's
 * CVV and gives the recipient card number before continuing. TransferScreen hosts the content in a
 * scaffold, marks the window secure, logs the screen once and listens for reset signals.
 * TransferContent holds the field validity flags and moves focus from amount to CVV to recipient
 * card to cleared. The continue button sets the view model status to loading, logs the click and
 * sends a TokenPaymentDetails to the payment view model. Only a reset signal returns the status to
 * idle.
 */
package unnamed

import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.inner.TokenPaymentDetails
import com.velvetec.ecomsdk.util.LoadingState
import io.card.payment.CreditCard

@Composable
internal fun TransferContent(
    scrollState: ScrollState,
    viewModel: TransferViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    val status by viewModel.status.collectAsState()
    val cardMask = viewModel.params?.cardMask
    val cardBrand = CardUtils.detectBrand(cardMask.orEmpty())

    // Three focus targets make up the chain: the amount's Next action moves to the CVV, finishing
    // the CVV moves to the recipient card, and the card's Next or completion clears focus.
    val (amountFocus, cvvFocus, cardFocus) = remember { FocusRequester.createRefs() }
    val focusManager = LocalFocusManager.current
    val isCvvDialogShown = remember { mutableStateOf(false) }
    val isCvvValid = remember { mutableStateOf(false) }
    val isCardValid = remember { mutableStateOf(false) }
    // Starts true, so when the amount comes from the bill, and the amount field is never shown,
    // the amount never blocks the button.
    val isAmountValid = remember { mutableStateOf(true) }

    // Runs on each recomposition and overrides whatever the CVV callbacks last wrote, so only an
    // exact length of 3 counts; for example, "12" gives false and "123" gives true.
    isCvvValid.value = viewModel.senderCvv.length == 3
    // A number is valid only when its length equals the brand's maxLength and it passes the card
    // check; the brand is taken from the receiver number.
    isCardValid.value = viewModel.receiverCardNumber.length ==
            CardUtils.detectBrand(viewModel.receiverCardNumber).length &&
            CardUtils.isValidCardNumber(viewModel.receiverCardNumber)

    // All three flags must hold; for example, a typed amount of 0 sets isAmountValid false and
    // keeps the button disabled even with a valid CVV and card.
    val isValid = isCvvValid.value && isCardValid.value && isAmountValid.value

    Column(
        modifier = Modifier.fillMaxHeight().verticalScroll(scrollState),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {

        showBlockTitle(Modifier.fillMaxWidth(), stringResource(R.string.transfer_amount_title))

        if (viewModel.hasBillAmount) {
            // Falls back to an empty label when params or the bill currency is missing, so the
            // formatted amount is shown without a currency.
            val currencyLabel = viewModel.params?.billCurrency?.let { it.currencyLabel() }.orEmpty()
            showTitleWithSubtitle(
                Modifier.padding(16.dp),
                stringResource(
                    id = R.string.currency_format,
                    formatAmount(viewModel.amount),
                    currencyLabel
                ),
                stringResource(R.string.payment_amount_hint)
            )

        } else {
            // Lets the keyboard's Next key on the amount field move focus straight to the CVV
            // field.
            val writeAmount: () -> Unit = { cvvFocus.requestFocus() }

            showAmountField(
                Modifier.padding(horizontal = 16.dp),
                amountFocus,
                KeyboardActions(onNext = { writeAmount() }),
                viewModel.amount.toString(),
                {
                    viewModel.amount = it
                    // Only a strictly positive amount passes; zero or negative values disable the
                    // continue button.
                    isAmountValid.value = it > 0
                }
            )
        }

        // Passes an empty mask when params are absent instead of null.
        CardBrandRow(cardMask = cardMask ?: "")

        Row(
            modifier = Modifier.padding(horizontal = 16.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.Top
        ) {
            cvvInputField(
                Modifier.padding(bottom = 16.dp).weight(0.5f),
                viewModel.senderCvv,
                cvvFocus,
                KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Done),
                KeyboardActions.Default,
                { text: String ->
                    isCvvValid.value = false
                    viewModel.senderCvv = text
                },
                {
                    // Completing CVV entry marks it valid for now and moves focus to the recipient
                    // card field.
                    isCvvValid.value = true
                    cardFocus.requestFocus()
                },
                { isCvvDialogShown.value = true }
            )
            // Takes the other half of the row, so the CVV field occupies only the left half.
            Spacer(Modifier.weight(0.5f))
        }

        // The help callback of the CVV field opens this dialog; its button clears the flag and
        // hides it again.
        if (isCvvDialogShown.value) {
            val title = stringResource(R.string.dialog_cvv_title)
            val subTitle = stringResource(R.string.dialog_cvv_description)
            val onClick: () -> Unit = { isCvvDialogShown.value = false }
            showAlertDialog(title, subTitle, onClick)
        }

        showBlockTitle(Modifier.fillMaxWidth(), stringResource(R.string.transfer_recipient_card_title))

        CardNumberInput(
            Modifier.padding(start = 16.dp, top = 16.dp, end = 16.dp),
            viewModel.receiverCardNumber,
            cardFocus,
            KeyboardOptions(keyboardType = KeyboardType.Number, imeAction = ImeAction.Next),
            KeyboardActions(onNext = { focusManager.clearFocus() }),
            { text: String ->
                isCardValid.value = false
                viewModel.receiverCardNumber = text
            },
            {
                // Completing the card number marks it valid and hides the keyboard by clearing
                // focus.
                isCardValid.value = true
                focusManager.clearFocus()
            },
            { creditCard: CreditCard? ->
                if (creditCard != null) viewModel.receiverCardNumber = creditCard.cardNumber
            }
        )

        // Takes the leftover column space between the card input and the continue button.
        Spacer(Modifier.weight(1f).fillMaxHeight())
        // Gets isValid and whether the status is Option1Loading, so the button reflects both field
        // validity and a request in flight.
        TextPayButton(
            Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 16.dp),
            stringResource(R.string.btn_continue),
            isValid,
            status == LoadingState.Option1Loading
        ) {
            // Status moves to loading before the request is sent; nothing here sets it back, so
            // only a reset signal from the payment flow restores idle.
            viewModel.mutableStatus.value = LoadingState.Option1Loading
            analyticsViewModel.logButtonClick(PaymentAction.TokenTransferProceed)
            // The sender card carries the mask, an empty second field and the typed CVV; missing
            // params give an empty mask and an empty token.
            paymentViewModel.applyTokenPayment(
                TokenPaymentDetails(
                    senderCard = VelvetecCard(viewModel.params?.cardMask ?: "", "", viewModel.senderCvv),
                    receiverCardNumber = viewModel.receiverCardNumber,
                    amount = viewModel.amount,
                    token = viewModel.params?.token.orEmpty()
                )
            )
        }
    }
}

@Composable
internal fun TransferScreen(
    viewModel: TransferViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    // The cast throws if the screen is hosted in anything other than a ComponentActivity.
    val context = LocalContext.current as ComponentActivity
    val scrollState = rememberScrollState()
    // FLAG_SECURE keeps the window contents out of screenshots and non-secure displays; it is
    // applied again on each composition of this screen.
    context.window.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)

    // Every reset signal from the payment flow returns the screen to the idle state
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the screen is logged once per entry into the composition, before
        // collection starts.
        analyticsViewModel.logScreen(PaymentStage.TokenTransfer)
        // Collecting suspends for as long as the screen stays composed, so reset signals are
        // handled throughout its lifetime.
        paymentViewModel.resetSignals.collect { viewModel.mutableStatus.value = LoadingState.Idle }
    }

    // The same scroll state drives both the content scroll and the title bar, which is told
    // whether the content has scrolled away from the top.
    Scaffold(
        modifier = Modifier
            .composed { InsetsPaddingModifier(this) }
            .composed { StatusBarPaddingModifier(this) },
        topBar = {
            TitleBar(
                stringResource(R.string.transfer_card_title),
                scrollState.value != 0,
                onClick = FinishActivityReference(context)
            )
        },
        content = { TransferContent(scrollState, viewModel, paymentViewModel, analyticsViewModel) }
    )
}
