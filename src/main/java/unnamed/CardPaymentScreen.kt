/*
 * Compose UI for the card-saving (preauth) step of a payment flow. PreauthCardScreen logs the
 * screen, listens for reset signals, wires navigation events, marks the window secure and hosts
 * PaymentOrderContent inside a Scaffold with a title bar. PaymentOrderContent shows the card form
 * and a button whose loading flag follows PaymentCardViewModel's state. Pressing the button builds
 * a card and passes it to PaymentViewModel.saveCard.
 */
package unnamed

import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.util.LoadingState
import kotlinx.coroutines.flow.collect

@Composable
internal fun PaymentOrderContent(
    scrollState: ScrollState,
    viewModel: PaymentCardViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    // Local flag shared with CardForm; the button below is enabled only while it is true, and it
    // starts as false again if this composable leaves composition.
    val isSaveCard = remember { mutableStateOf(false) }
    val inProgress by viewModel.state.collectAsState()
    Column(
        Modifier
            .fillMaxSize()
            .verticalScroll(scrollState)
            .padding(bottom = 32.dp)
    ) {
        showBlockTitle(
            modifier = Modifier
                .fillMaxWidth()
                .padding(bottom = 30.dp),
            text = stringResource(R.string.payment_order_card_title)
        )

        CardForm(viewModel, isSaveCard)

        Spacer(modifier = Modifier.weight(1f))


        // Only Option1Loading marks the button as loading; Idle or any other state gives loading =
        // false, so a reset to Idle clears it.
        val isInProgress = inProgress == LoadingState.Option1Loading

        TextPayButton(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 16.dp,
                    top = 16.dp,
                    end = 16.dp
                ),
            text = stringResource(R.string.preauth_card_btn),
            enabled = isSaveCard.value,
            loading = isInProgress
        ) {
            // Loading starts in viewModel before the analytics log and the save request, and only
            // a resetSignals emission in PreauthCardScreen sets the state back to Idle.
            viewModel.startLoading()
            analyticsViewModel.logButtonClick(PaymentAction.CardSaveProceed)
            val card = viewModel.buildCard()
            paymentViewModel.saveCard(card)
        }
    }
}


@Composable
internal fun PreauthCardScreen(
    navController: NavController,
    viewModel: PaymentCardViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    // Keyed on Unit, so it runs once while the screen stays composed; collect does not return
    // while the flow stays open, so logScreen fires once and each resetSignals emission sets the
    // card state to Idle.
    LaunchedEffect(Unit) {
        analyticsViewModel.logScreen(PaymentStage.CardSave)
        paymentViewModel.resetSignals.collect {
            viewModel.mutableState.value = LoadingState.Idle
        }
    }

    val activity = LocalContext.current as ComponentActivity

    // Hoisted here so the title bar reads the same scroll position that the content column uses.
    val scrollState = rememberScrollState()

    handleNavEvents(viewModel.createEventFlow(), navController)

    // Prevents screenshots and screen recording of this screen
    activity.window.setFlags(
        WindowManager.LayoutParams.FLAG_SECURE,
        WindowManager.LayoutParams.FLAG_SECURE
    )

    // IME and navigation-bar padding is applied before status-bar top padding; the divider appears
    // once scrollState.value is above 0, and back finishes the whole activity instead of popping
    // navController.
    Scaffold(
        modifier = Modifier
            .composed(factory = InsetsPaddingModifier)
            .composed(factory = StatusBarPaddingModifier),
        topBar = {
            TitleBar(
                title = stringResource(R.string.preauth_card_title),
                showDivider = scrollState.value != 0,
            ) { activity.finish() }
        },
    ) { PaymentOrderContent(scrollState, viewModel, paymentViewModel, analyticsViewModel) }
}
