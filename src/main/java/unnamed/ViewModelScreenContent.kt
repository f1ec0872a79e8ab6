/*
 * Generic navigation content that always renders PreauthCardScreen, whatever type parameter it is
 * declared with.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController

internal class ViewModelScreenContent<T : ViewModel>(
    private val navController: NavHostController,
    private val viewModel: T,
    private val actions: PaymentViewModel,
    private val onEvent: AnalyticsViewModel,
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {
        // The cast means the supplied view model must actually be a PaymentCardViewModel, or
        // composition throws ClassCastException.
        PreauthCardScreen(navController, viewModel as PaymentCardViewModel, actions, onEvent)
    }
}
