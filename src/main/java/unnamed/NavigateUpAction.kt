/*
 * Lets navigateUp be passed where a no-argument function is expected.
 */
package unnamed

import androidx.navigation.NavController

internal class NavigateUpAction(private val navController: NavController) : () -> Unit {
    override operator fun invoke() {
        navController.navigateUp()
    }
}
