/*
 * Wraps a NavController as a no-argument function that navigates up one level.
 */
package unnamed

import androidx.navigation.NavController

internal class NavigateUpAction3(
    private val navController: NavController,
) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }
}
