/*
 * Connects a view model's error and navigation streams to a NavController. createEventFlow merges
 * the errors, wrapped as NavCommand.Error, with the navigation commands into one shared flow.
 * handleNavEvents collects that flow inside a composable and turns each command into a navigation
 * call. Errors reach the payment callback before the error screen opens.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.lifecycle.ViewModel
import androidx.lifecycle.errorFlow
import androidx.lifecycle.handlerScope
import androidx.lifecycle.navEventFlow
import androidx.navigation.NavController
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.data.error.SdkException
import com.velvetec.ecomsdk.data.error.toSdkException
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.flattenMerge
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.shareIn

/**
 * Sharing starts on the first subscriber and then keeps running in handlerScope; with no replay, a
 * later subscriber sees only new commands.
 */
internal fun ViewModel.createEventFlow(): SharedFlow<NavCommand> = flowOf(
    errorFlow.map { NavCommand.Error(it) },
    navEventFlow,
).flattenMerge()
    .shareIn(handlerScope, SharingStarted.Lazily)

@Composable
internal fun handleNavEvents(
    events: SharedFlow<NavCommand>,
    navController: NavController,
) {
    // The Unit key starts collection once on entering composition, and recomposition does not
    // restart it.
    LaunchedEffect(Unit) {
        events.collect { event ->
            when (event) {
                is NavCommand.NavigateUp -> {
                    // A null route pops one level; otherwise entries are popped until that route
                    // is on top, and it is kept.
                    if (event.route == null) {
                        navController.navigateUp()
                    } else {
                        navController.popBackStack(
                            route = event.route,
                            inclusive = false
                        )
                    }
                }

                is NavCommand.Navigate -> navController.navigateTo(event.destination)
                is NavCommand.Error -> {
                    val sdkException = when (event.error) {
                        is SdkException -> {
                            event.error
                        }

                        else -> {
                            event.error.toSdkException()
                        }
                    }

                    VelvetecSDK.paymentCallback?.paymentError(
                        sdkException.code,
                        sdkException.message
                    )

                    navController.navigateTo(ScreenRoute.ErrorRoute(sdkException))
                }
            }
        }
    }
}
