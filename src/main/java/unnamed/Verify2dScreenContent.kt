/*
 * Turns the 2D-verification navigation argument into a Verify2dScreen. It reads the JSON string
 * stored under verify_2d_key, decodes it into Verify2dData and renders the screen with the payment
 * and analytics view models. If decoding fails, it emits a no-screen-data SDK error instead.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.Verify2dData
import kotlinx.serialization.decodeFromString

internal class Verify2dScreenContent(
    private val navController: NavHostController,
    private val errorHandler: PaymentViewModel,
    private val actions: AnalyticsViewModel
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {

        // An absent bundle or key becomes an empty string, which fails decoding and so reaches the
        // error branch.
        val screenJson = backStackEntry.arguments?.getString("verify_2d_key") ?: ""

        // The exception is dropped and only success or null is kept.
        val verify = runCatching {
            JsonHolder.json.decodeFromString<Verify2dData>(screenJson)
        }.getOrNull()

        if (verify == null) {
            errorHandler.emitError(SdkException.noScreenData)
        } else {
            Verify2dScreen(
                navController = navController,
                screenData = verify,
                viewModel = errorHandler,
                analyticsViewModel = actions
            )
        }
    }

}
