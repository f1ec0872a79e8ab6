/*
 * Adapts a navigation destination to the token payment screen: invoking it with an animation scope
 * and back-stack entry, neither of which is read, renders TokenPaymentScreen with the held view
 * models, casting the generic one to TokenPaymentViewModel.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry

internal class RefillScreenRoute(
    internal val viewModel: ViewModel,
    internal val contentDependency: PaymentViewModel,
    internal val stateHolder: AnalyticsViewModel,
) {

    @Composable
    internal operator fun invoke(scope: AnimatedVisibilityScope, entry: NavBackStackEntry) {
        TokenPaymentScreen(viewModel = viewModel as TokenPaymentViewModel, paymentViewModel = contentDependency, analyticsViewModel = stateHolder)
    }
}
