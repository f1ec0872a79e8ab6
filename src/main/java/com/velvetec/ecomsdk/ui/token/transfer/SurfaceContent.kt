/*
 * Wraps the navigation host in a Surface colored with the SDK-wide app style background, and
 * passes the controller and activity through unchanged.
 */
package com.velvetec.ecomsdk.ui.token.transfer

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.VelvetecSDK

@Composable
fun SurfaceContent(
    navController: NavHostController,
    activity: TokenTransferActivity,
) = Surface(color = Color(VelvetecSDK.appStyle.background)) {
    NavHostContent(navController, activity)
}
