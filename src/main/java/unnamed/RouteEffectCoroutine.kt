/*
 * Takes a route and back stack entry, returning immediately without effects.
 */
package unnamed

import androidx.navigation.NavBackStackEntry

internal suspend fun RouteEffectCoroutine(
    route: String,
    it: NavBackStackEntry
) {

}
