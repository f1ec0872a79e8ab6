/*
 * Wraps an activity so that invoking this function calls its finish().
 */
package unnamed

import androidx.activity.ComponentActivity

internal class FinishActivityReference(
    private val receiver: ComponentActivity
) : () -> Unit by receiver::finish
