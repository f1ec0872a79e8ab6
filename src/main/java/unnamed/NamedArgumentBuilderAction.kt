/*
 * Applies the pair's NavType to a navigation argument; the pair's name is never read.
 */
package unnamed

import androidx.navigation.NavArgumentBuilder
import androidx.navigation.NavType

internal class NamedArgumentBuilderAction(typePair: Pair<String, NavType<*>>):
    (NavArgumentBuilder) -> Unit {
    private val typeArg = typePair
    override fun invoke(p1: NavArgumentBuilder) {
        p1.type = typeArg.second
    }
}
