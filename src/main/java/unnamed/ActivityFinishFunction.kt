/*
 * Wraps a ComponentActivity as a plain function that finishes that activity when invoked.
 */
package unnamed

import androidx.activity.ComponentActivity

internal class ActivityFinishFunction(private val activity: ComponentActivity): () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
