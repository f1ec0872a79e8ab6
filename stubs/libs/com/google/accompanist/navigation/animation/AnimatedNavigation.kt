// Stand-in for accompanist navigation-animation (the two-argument transition form), over navigation-compose.
package com.google.accompanist.navigation.animation

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.ExitTransition
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.navigation.NamedNavArgument
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavDeepLink
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable as destination
import androidx.navigation.compose.rememberNavController

typealias EnterTransitionFactory = (initial: NavBackStackEntry, target: NavBackStackEntry) -> EnterTransition?
typealias ExitTransitionFactory = (initial: NavBackStackEntry, target: NavBackStackEntry) -> ExitTransition?

@Composable
fun rememberAnimatedNavController(): NavHostController = rememberNavController()

/**
 * The default fades use Compose's default spec here, while accompanist's AnimatedNavHost fades
 * over 700 ms by default.
 */
@Composable
fun AnimatedNavHost(
    navController: NavHostController,
    startDestination: String,
    modifier: Modifier = Modifier,
    route: String? = null,
    enterTransition: EnterTransitionFactory = { _, _ -> fadeIn() },
    exitTransition: ExitTransitionFactory = { _, _ -> fadeOut() },
    popEnterTransition: EnterTransitionFactory = enterTransition,
    popExitTransition: ExitTransitionFactory = exitTransition,
    builder: NavGraphBuilder.() -> Unit
) {
    NavHost(
        navController = navController,
        startDestination = startDestination,
        modifier = modifier,
        route = route,
        enterTransition = { enterTransition(initialState, targetState) ?: EnterTransition.None },
        exitTransition = { exitTransition(initialState, targetState) ?: ExitTransition.None },
        popEnterTransition = { popEnterTransition(initialState, targetState) ?: EnterTransition.None },
        popExitTransition = { popExitTransition(initialState, targetState) ?: ExitTransition.None },
        builder = builder
    )
}

/** A destination whose transition lambdas take (initial, target); a null one falls back to the host's. */
fun NavGraphBuilder.composable(
    route: String,
    arguments: List<NamedNavArgument> = emptyList(),
    deepLinks: List<NavDeepLink> = emptyList(),
    enterTransition: EnterTransitionFactory? = null,
    exitTransition: ExitTransitionFactory? = null,
    popEnterTransition: EnterTransitionFactory? = enterTransition,
    popExitTransition: ExitTransitionFactory? = exitTransition,
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) {
    destination(
        route = route,
        arguments = arguments,
        deepLinks = deepLinks,
        enterTransition = enterTransition?.let { f -> { f(initialState, targetState) } },
        exitTransition = exitTransition?.let { f -> { f(initialState, targetState) } },
        popEnterTransition = popEnterTransition?.let { f -> { f(initialState, targetState) } },
        popExitTransition = popExitTransition?.let { f -> { f(initialState, targetState) } },
        content = { entry -> content(entry) }
    )
}
