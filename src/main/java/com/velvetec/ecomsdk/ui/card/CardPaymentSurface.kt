package com.velvetec.ecomsdk.ui.card

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.VelvetecSDK
import unnamed.PaymentNavHost

/**
 * The card payment graph, from the card details route, on the SDK style's background.
 */
@Composable
internal fun CardPaymentSurface(
    navController: NavHostController,
    activity: CardPaymentActivity
) {
    Surface(color = Color(VelvetecSDK.appStyle.background)) {
        PaymentNavHost(
            startDestination = "card_payment_details_route",
            navController = navController,
            paymentViewModel = activity.paymentViewModel,
            detailsViewModel = activity.handlerViewModel,
            analyticsViewModel = activity.analyticsViewModel
        )
    }
}
