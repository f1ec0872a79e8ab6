package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.inner.Verify3dData
import kotlinx.serialization.decodeFromString

/**
 * Content of the 3-D Secure route: restores the verification data from the back stack entry
 * and reports a missing-data error when it cannot be decoded.
 */
internal fun verify3dDestination(
    navController: NavHostController,
    errorHandler: PaymentViewModel,
    callbacks: AnalyticsViewModel
): @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit = {
    val verifyData = runCatching {
        // A missing argument becomes an empty string, which fails decoding, so both a missing key
        // and bad JSON end as null.
        json.decodeFromString<Verify3dData>(it.arguments?.getString("verify_3d_key") ?: "")
    }.getOrNull()

    if (verifyData == null) {
        // Nothing is drawn on this path; the view model decides how the error is shown.
        errorHandler.emitError(SdkException.noScreenData)
    } else {
        Verify3dScreen(
            navController,
            verifyData,
            errorHandler,
            callbacks
        )
    }
}
