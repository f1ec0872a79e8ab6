/*
 * Commands for going up, optionally to a named route, going to a destination, or reporting an
 * error.
 */
package unnamed

internal sealed class NavCommand {
    data class NavigateUp(val route: String? = null) : NavCommand()
    data class Navigate(val destination: ScreenRoute<out Any?>) : NavCommand()

    data class Error(val error: Throwable) : NavCommand()
}
