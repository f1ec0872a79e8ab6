/*
 * Renders the payment error screen: it logs the screen to analytics, shows the error message under
 * an icon, and offers one button. Back press, the title bar click and, in one mode, the button all
 * end the flow by emitting the error as a payment failure through the view model. When
 * returnToDetailsAfterError is true, the button instead pops the back stack to returnRoute and
 * logs an ErrorReturn click. ErrorScreen supplies inset padding, the title bar and back handling,
 * while ErrorContent holds the body and picks the button's label and action.
 */
package unnamed

import android.view.WindowManager
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.navigation.NavController
import com.google.accompanist.insets.LocalWindowInsets
import com.google.accompanist.insets.derivedWindowInsetsTypeOf
import com.google.accompanist.insets.rememberInsetsPaddingValues
import com.velvetec.ecomsdk.VelvetecSDK
import com.velvetec.ecomsdk.R
import com.velvetec.ecomsdk.data.error.SdkException

@Composable
internal fun ErrorScreen(
    viewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
    navController: NavController,
    error: SdkException,
    returnRoute: String
) {
    val context = LocalContext.current
    (context as ComponentActivity).window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    // Keyed on Unit, so the screen is logged once per entry into composition, not on each
    // recomposition.
    LaunchedEffect(key1 = Unit) {
        analyticsViewModel.logScreen(PaymentStage.Error)
    }

    // Intercepts system back so it reports the failure instead of navigating back.
    BackHandler(true) {
        viewModel.emitPaymentFailure(error)
    }

    Scaffold(
        modifier = Modifier
            .composed {
                // Bottom padding that follows both the keyboard and the navigation bar
                val ime = LocalWindowInsets.current.ime
                val navigationBars = LocalWindowInsets.current.navigationBars
                // Remembered per inset pair, so the combined type is rebuilt only when the
                // keyboard or navigation bar insets change.
                val insets = remember(ime, navigationBars) { derivedWindowInsetsTypeOf(ime, navigationBars) }
                padding(
                    rememberInsetsPaddingValues(insets, applyStart = true, applyEnd = true, applyBottom = true)
                )
            }
            .composed {
                // Top padding comes separately from the status bars, after the side and bottom
                // padding.
                padding(rememberInsetsPaddingValues(LocalWindowInsets.current.statusBars, applyTop = true))
            },
        topBar = {
            TitleBar(
                    stringResource(R.string.error_title),
                    showDivider = false,
                    onClick = {
                        viewModel.emitPaymentFailure(error)
                    }
            )
        }
    ) { paddingValues ->
        ErrorContent(viewModel, analyticsViewModel, navController, error, returnRoute)
    }
}

@Composable
internal fun ErrorContent(
    viewModel: PaymentViewModel,
    analyticsViewModel: AnalyticsViewModel,
    navController: NavController,
    error: SdkException,
    returnRoute: String
) {
    Column(
            modifier = Modifier.fillMaxSize().padding(horizontal = 16.dp),
            horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Image(
            painter = painterResource(VelvetecSDK.appStyle.iconError),
            contentDescription = null,
            modifier = Modifier.padding(vertical = 48.dp)
        )
        // A null message is shown as the text "null".
        showDescriptionText(text = error.message.toString())
        // Takes the remaining height, pushing the button to the bottom.
        Spacer(modifier = Modifier.weight(1f))
        TextPayButton(
            modifier = Modifier.fillMaxWidth().padding(bottom = 32.dp),
            text = stringResource(
                if (viewModel.returnToDetailsAfterError){
                    R.string.error_back_btn
                } else {
                    R.string.error_repeat_payment
                }
            ),
            enabled = true,
            loading = false,
            onClick = {
                if (viewModel.returnToDetailsAfterError) {
                    // inclusive = false keeps returnRoute on the stack as the visible destination.
                    navController.popBackStack(returnRoute, false)
                    analyticsViewModel.logButtonClick(PaymentAction.ErrorReturn)
                } else {
                    viewModel.emitPaymentFailure(error)
                }
            }
        )
    }
}
