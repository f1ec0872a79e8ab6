/*
 * Builds the root of the card payment screen: it remembers an animated navigation controller and a
 * system UI controller, tints the status bar with the theme background colour, then renders
 * CardPaymentSurface inside a window-insets provider.
 */
package com.velvetec.ecomsdk.ui.card

import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@Composable
internal fun CardScreenContent(activity: CardPaymentActivity) {
    val navController = rememberAnimatedNavController()
    val systemUiController = rememberSystemUiController()

    val systemBackgroundColor = MaterialTheme.colors.background
    systemUiController.setStatusBarColor(
        color = systemBackgroundColor
    )

    // Inset animations are on, so insets are reported while they animate, not only once they
    // settle.
    ProvideWindowInsets(
        windowInsetsAnimationsEnabled = true
    ) {
        CardPaymentSurface(
            navController,
            activity
        )
    }
}
