/*
 * Callable action that navigates up one level through the given NavController.
 */
package unnamed

import androidx.navigation.NavController

internal class NavigateUpAction2(private val navController: NavController) : () -> Unit {
    override fun invoke() {
        navController.navigateUp()
    }

}
