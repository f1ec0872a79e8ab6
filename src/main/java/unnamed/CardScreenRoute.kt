/*
 * Adapts a navigation destination to the transfer screen: invoking it with an animation scope and
 * back-stack entry, neither of which is read, renders TransferScreen with the held view models,
 * casting the generic one to TransferViewModel.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry

internal class CardScreenRoute(
    val viewModel: ViewModel,
    val contentDependency: PaymentViewModel,
    val stateHolder: AnalyticsViewModel,
) {

    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        TransferScreen(
            viewModel = viewModel as TransferViewModel,
            paymentViewModel = contentDependency,
            analyticsViewModel = stateHolder,
        )
    }
}
