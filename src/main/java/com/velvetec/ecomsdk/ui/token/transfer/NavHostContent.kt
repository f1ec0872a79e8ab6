/*
 * Wires the activity's payment, transfer-details and analytics view models into PaymentNavHost,
 * which starts at the token transfer details route and uses the caller's navigation controller.
 */
package com.velvetec.ecomsdk.ui.token.transfer

import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import unnamed.PaymentNavHost

@Composable
internal fun NavHostContent(
    navController: NavHostController,
    activity: TokenTransferActivity,
) = PaymentNavHost(
    startDestination = "token_transfer_details_route",
    navController = navController,
    paymentViewModel = activity.paymentViewModel,
    detailsViewModel = activity.tokenTransferViewModel,
    analyticsViewModel = activity.analyticsViewModel,
)
