/*
 * Decodes the error passed as a navigation argument and shows the error screen for it with the
 * given return route. When decoding fails, it shows nothing and instead reports a no-screen-data
 * error through the payment view model.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.data.error.SdkException
import kotlinx.serialization.decodeFromString

@Composable
internal fun ErrorScreenContent(
    errorHandler: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
    navController: NavHostController,
    returnRoute: String,
    scope: AnimatedVisibilityScope,
    entry: NavBackStackEntry
) {
    // Any decoding failure yields null.
    val error = kotlin.runCatching {
        json.decodeFromString<SdkException>(entry.arguments?.getString("error_message_key") ?: "")
    }.getOrNull()
    if (error == null) {
        errorHandler.emitError(SdkException.noScreenData)
    } else {
        ErrorScreen(
            viewModel = errorHandler,
            analyticsViewModel = analyticsViewModel,
            navController = navController,
            error = error,
            returnRoute = returnRoute
        )
    }
}
