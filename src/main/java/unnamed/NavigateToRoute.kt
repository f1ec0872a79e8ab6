package unnamed

import androidx.navigation.NavController
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

@Suppress("UNCHECKED_CAST")
internal fun NavController.navigateTo(destination: ScreenRoute<*>) {
    // Null or empty arguments navigate to the bare route with no trailing slash.
    val routeString = if (destination.arguments.isNullOrEmpty()) {
        destination.route
    } else {
        destination.route + "/" + destination.arguments.joinToString(separator = "/") { arg ->
            val rawArg = json.encodeToString((destination as ScreenRoute<Any?>).serializer, arg)
            // Arguments are URL-encoded, since a raw slash would split the path into extra route
            // segments and other reserved characters would break route matching. A space goes as
            // %20, as the route's decoding leaves a plus sign as it is.
            URLEncoder.encode(rawArg, StandardCharsets.UTF_8.displayName()).replace("+", "%20")
        }
    }
    navigate(routeString)
}
