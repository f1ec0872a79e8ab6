package unnamed

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.inner.CommissionScreenData
import com.velvetec.ecomsdk.util.LoadingState

/**
 * Shows the bill amount, the commission and their total before the payment is sent; Continue
 * submits the payment, back returns to the details.
 */
@Composable
internal fun CommissionScreen(
    navController: NavController,
    screenData: CommissionScreenData,
    errorHandler: PaymentViewModel,
    actions: AnalyticsViewModel,
) {
    LaunchedEffect(Unit) {
        actions.logScreen(PaymentStage.Commission)
    }
    val state by errorHandler.screenStateView.collectAsState()
    val currency = screenData.currency.currencyLabel()
    Scaffold(
        modifier = Modifier
            .composed { ImeNavPaddingModifier(this) }
            .composed { StatusBarPaddingModifier(this) },
        topBar = {
            TitleBar(stringResource(R.string.commission_title), onClick = { navController.navigateUp() })
        }
    ) {
        Column(modifier = Modifier.padding(16.dp)) {
            screenData.billNumber?.let {
                showTitleWithSubtitle(text = it, subtitleText = stringResource(R.string.payment_order_number_hint))
            }
            showTitleWithSubtitle(
                text = with(CardUtils) { screenData.cardNumber.maskCardNumber().ifEmpty { screenData.cardNumber } },
                subtitleText = stringResource(R.string.payment_order_card_title)
            )
            showTitleWithSubtitle(
                text = stringResource(R.string.currency_format, formatAmount(screenData.billAmount), currency),
                subtitleText = stringResource(R.string.commission_amount)
            )
            showTitleWithSubtitle(
                text = stringResource(R.string.currency_format, formatAmount(screenData.commission), currency),
                subtitleText = stringResource(R.string.commission_fee)
            )
            showTitleWithSubtitle(
                text = stringResource(R.string.currency_format, formatAmount(screenData.billAmount + screenData.commission), currency),
                subtitleText = stringResource(R.string.commission_total)
            )
            Spacer(modifier = Modifier.padding(8.dp))
            TextPayButton(
                modifier = Modifier.fillMaxWidth(),
                text = stringResource(R.string.btn_continue),
                enabled = state == LoadingState.Idle,
                loading = state == LoadingState.Option1Loading,
                onClick = {
                    actions.logButtonClick(PaymentAction.CommissionProceed)
                    StartPaymentJobAction(errorHandler)()
                }
            )
        }
    }
}
