/*
 * Wraps the save-card navigation in a surface whose colour comes from the SDK-wide app style
 * background rather than from the Material theme.
 */
package com.velvetec.ecomsdk.ui.savecard

import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.navigation.NavHostController
import com.velvetec.ecomsdk.VelvetecSDK

@Composable
internal fun ThemedSurfaceContent(
    navController: NavHostController,
    activity: PreauthCardActivity
) {
    val backgroundColor = Color(VelvetecSDK.appStyle.background)
    Surface(color = backgroundColor) {
        SaveCardRouteContent(navController, activity)
    }
}
