/*
 * Registers an animated navigation destination whose route carries one path placeholder per
 * declared argument. It wires optional horizontal slide transitions and starts a per-entry effect
 * before drawing the screen content.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.animation.core.tween
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavType
import androidx.navigation.navArgument
import com.google.accompanist.navigation.animation.composable

@OptIn(ExperimentalAnimationApi::class)
internal fun NavGraphBuilder.addComposableRoute(
    route: String,
    arguments: List<Pair<String, NavType<*>>> = listOf(),
    slideTransitions: Boolean = true,
    content: @Composable AnimatedVisibilityScope.(NavBackStackEntry) -> Unit
) {
    // Built once per registration. The initialOffsetX of { it } starts the screen one full width
    // to the right and slides it in over 500 ms.
    val enterTransition = if (slideTransitions) {
        slideInHorizontally(
            animationSpec = tween(500),
            initialOffsetX = { it }
        )
    } else null
    val exitTransition = if (slideTransitions) {
        slideOutHorizontally(
            animationSpec = tween(500),
            targetOffsetX = { it }
        )
    } else null
    val args = arguments.map { it.first }
    // Arguments ("id", "lang") on "pay" give "pay/{id}/{lang}". The placeholder names must match
    // the navArgument ids built next.
    val fullRoute = if (args.isEmpty()) route else "$route/${args.joinToString("/") { "{$it}" }}"
    val navArgs = arguments.map { (id, type) -> navArgument(id) { this.type = type } }

    // Only entering forward and popping off animate. The exit and pop-enter lambdas return null.
    composable(
        route = fullRoute,
        arguments = navArgs,
        enterTransition = { _, _ -> enterTransition },
        exitTransition = { _, _ -> null },
        popEnterTransition = { _, _ -> null },
        popExitTransition = { _, _ -> exitTransition },
    ) { backStackEntry ->
        LaunchedEffect(Unit) { RouteEffectCoroutine(route, backStackEntry) }
        // The LaunchedEffect above is keyed on Unit, so it starts once when this entry enters
        // composition, not on each recomposition. It gets the bare route, not fullRoute.
        this.content(backStackEntry)
    }
}
