/*
 * Builds the animated navigation graph for the payment flow on a shared NavHostController. Events
 * from the payment view model's flow go to handleNavEvents with the same controller, so view model
 * actions can move between routes while the graph decides what each route shows. Each screen gets
 * the same paymentViewModel and analyticsViewModel instances, so state set on one screen is
 * visible on the next. Routes that carry data declare one string argument, and the success route
 * decodes its argument as JSON into a Bill.
 */
package unnamed

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModel
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import com.google.accompanist.navigation.animation.AnimatedNavHost
import com.velvetec.ecomsdk.data.Bill
import com.velvetec.ecomsdk.data.error.SdkException
import kotlinx.serialization.decodeFromString

@OptIn(
    ExperimentalAnimationApi::class
)
@Composable
internal fun PaymentNavHost(
    startDestination: String,
    navController: NavHostController,
    paymentViewModel: PaymentViewModel,
    detailsViewModel: ViewModel,
    analyticsViewModel: AnalyticsViewModel,
) {
    // createEventFlow is called again on every recomposition of this composable, since nothing
    // here remembers its result.
    handleNavEvents(
        events = paymentViewModel.createEventFlow(),
        navController = navController,
    )

    AnimatedNavHost(
        navController = navController,
        startDestination = startDestination,
    ) {
        addComposableRoute(
            route = "card_payment_details_route",
            content = {
                NavScreenContent(
                    navController = navController,
                    detailsViewModel = detailsViewModel,
                    paymentViewModel = paymentViewModel,
                    analyticsViewModel = analyticsViewModel
                )
            }
        )
        // The route builder returns a function, which is then invoked with the content lambda's
        // receiver and its argument.
        addComposableRoute(
            route = "token_transfer_details_route",
            content = {
                CardScreenRoute(
                    detailsViewModel,
                    paymentViewModel,
                    analyticsViewModel,
                )(this, it)
            }
        )
        addComposableRoute(
            route = "token_payment_details_route",
            content = {
                RefillScreenRoute(
                    detailsViewModel,
                    paymentViewModel,
                    analyticsViewModel
                )(this, it)
            }
        )
        addComposableRoute(
            route = "save_card_details_route",
            content = {
                ViewModelScreenContent(
                    navController,
                    detailsViewModel,
                    paymentViewModel,
                    analyticsViewModel
                )(this, it)
            }
        )
        // Each route from here on declares one string argument under its own key, which its screen
        // reads from the back stack entry.
        addComposableRoute(
            route = "commission_route",
            listOf("commission_key" to NavType.StringType),
            content = {
                CommissionScreenContent(
                    navController,
                    paymentViewModel,
                    analyticsViewModel,
                )(this, it)
            }
        )
        addComposableRoute(
            route = "verify_2d_route",
            listOf("verify_2d_key" to NavType.StringType),
            content = {
                Verify2dScreenContent(
                    navController,
                    paymentViewModel,
                    analyticsViewModel,
                )(this, it)
            }
        )
        addComposableRoute(
            route = "verify_3d_route",
            listOf("verify_3d_key" to NavType.StringType),
            content = verify3dDestination(
                navController,
                paymentViewModel,
                analyticsViewModel,
            )
        )
        // Only the error route passes this extra false positional argument; its effect is decided
        // inside addComposableRoute. The error screen also receives startDestination.
        addComposableRoute(
            route = "error_route",
            listOf("error_message_key" to NavType.StringType),
            false,
            content = {
                ErrorScreenContent(
                    paymentViewModel,
                    analyticsViewModel,
                    navController,
                    startDestination,
                    this,
                    it,
                )
            }
        )
        addComposableRoute(
            route = "payment_success_route",
            listOf("success_screen_data_key" to NavType.StringType),
        ) {
            // A missing argument becomes an empty string through orEmpty, which cannot decode as a
            // Bill; runCatching turns that failure, and any malformed JSON, into null.
            val bill = runCatching {
                json.decodeFromString<Bill>(
                    it.arguments
                        ?.getString("success_screen_data_key")
                        .orEmpty()
                )
            }.getOrNull()
            if (bill != null) {
                PaymentSuccessScreen(
                    bill = bill,
                    paymentViewModel = paymentViewModel,
                    analyticsViewModel = analyticsViewModel
                )
            } else {
                // With no decodable Bill nothing is drawn, and the error is reported during
                // composition, so it is sent again on each recomposition of this destination.
                paymentViewModel.emitError(err = SdkException.noScreenData)
            }
        }
    }
}
