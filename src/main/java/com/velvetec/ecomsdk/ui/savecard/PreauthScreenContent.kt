/*
 * Does for the card-save activity what CardScreenContent does for card payment: it tints the
 * status bar with the theme background and renders ThemedSurfaceContent with an animated
 * navigation controller inside an insets provider, which has inset animations enabled.
 */
package com.velvetec.ecomsdk.ui.savecard

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
internal fun PreauthScreenContent(activity: PreauthCardActivity) {
    val navController = rememberAnimatedNavController()
    val systemUiController = rememberSystemUiController()

    val systemBackgroundColor = MaterialTheme.colors.background
    systemUiController.setStatusBarColor(
        color = systemBackgroundColor
    )

    ProvideWindowInsets(
        windowInsetsAnimationsEnabled = true
    ) {
        ThemedSurfaceContent(
            navController,
            activity
        )
    }
}
