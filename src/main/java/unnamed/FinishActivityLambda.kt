/*
 * Wraps an activity as a no-argument function that finishes it when invoked.
 */
package unnamed

import androidx.activity.ComponentActivity

internal class FinishActivityLambda(activity: ComponentActivity): Function0<Unit> {
    @JvmField val activity: ComponentActivity = activity

    override fun invoke() {
        activity.finish()
    }
}
