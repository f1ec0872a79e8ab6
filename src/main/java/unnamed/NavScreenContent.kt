package unnamed

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController

/**
 * The card details destination: the payment screen over the card view model.
 */
@Composable
internal fun NavScreenContent(
    navController: NavHostController,
    detailsViewModel: ViewModel,
    paymentViewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel
) {
    PaymentScreen(navController, detailsViewModel as PaymentCardViewModel, paymentViewModel, analyticsViewModel)
}
