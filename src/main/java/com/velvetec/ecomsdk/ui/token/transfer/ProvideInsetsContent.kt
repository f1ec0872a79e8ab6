/*
 * Sets up the root Compose content. It remembers an animated navigation controller, tints the
 * status bar with the theme background and provides window insets around the surface and
 * navigation host below it.
 */
package com.velvetec.ecomsdk.ui.token.transfer

import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import com.google.accompanist.insets.ProvideWindowInsets
import com.google.accompanist.navigation.animation.rememberAnimatedNavController
import com.google.accompanist.systemuicontroller.rememberSystemUiController

@OptIn(ExperimentalAnimationApi::class)
@Composable
fun ProvideInsetsContent(activity: TokenTransferActivity) {
    val navController = rememberAnimatedNavController()
    val systemUiController = rememberSystemUiController()
    val materialColor = MaterialTheme.colors.background
    // This runs on each recomposition of this function, so the status bar follows the current
    // theme background.
    systemUiController.setStatusBarColor(color = materialColor)
    ProvideWindowInsets(windowInsetsAnimationsEnabled = true) {
        SurfaceContent(navController, activity)
    }
}
