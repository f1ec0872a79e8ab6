/*
 * Turns the commission navigation argument into a CommissionScreen. It reads a JSON string from
 * the back-stack entry, decodes it into CommissionScreenData and shows the screen. If the data
 * can't be read, it reports an SDK error through the payment view model.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.CommissionScreenData
import kotlinx.serialization.decodeFromString

internal class CommissionScreenContent(
    private val navController: NavHostController,
    private val errorHandler: PaymentViewModel,
    private val actions: AnalyticsViewModel
) {
    @Composable
    operator fun invoke(
        animatedVisibilityScope: AnimatedVisibilityScope,
        backStackEntry: NavBackStackEntry
    ) {

        // A missing bundle or key becomes an empty string, which decoding rejects, so it ends in
        // the error branch.
        val screenJson = backStackEntry.arguments?.getString("commission_key") ?: ""

        // Any decode exception is swallowed into null, so malformed and absent data take the same
        // path.
        val commission = runCatching {
            JsonHolder.json.decodeFromString<CommissionScreenData>(screenJson)
        }.getOrNull()

        if (commission == null) {
            errorHandler.emitError(SdkException.noScreenData)
        } else {
            CommissionScreen(
                navController = navController,
                screenData = commission,
                errorHandler = errorHandler,
                actions = actions
            )
        }
    }

}
