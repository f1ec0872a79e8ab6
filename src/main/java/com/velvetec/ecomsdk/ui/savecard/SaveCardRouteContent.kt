/*
 * Starts the shared payment navigation graph at the save-card details route and passes it the
 * activity's payment, card and analytics view models, so every screen uses the same
 * activity-scoped instances.
 */
package com.velvetec.ecomsdk.ui.savecard

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import unnamed.PaymentNavHost

@Composable
internal fun SaveCardRouteContent(
    navController: NavHostController,
    activity: PreauthCardActivity
) {
    PaymentNavHost(
        startDestination = "save_card_details_route",
        navController = navController,
        paymentViewModel = activity.paymentViewModel,
        detailsViewModel = activity.saveCardViewModel,
        analyticsViewModel = activity.analyticsViewModel
    )
}
