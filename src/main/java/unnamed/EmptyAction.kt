/*
 * A shared no-op function object, used as a default callback.
 */
package unnamed

internal class EmptyAction : () -> Unit {
    companion object {
        val instance = EmptyAction()
    }

    override fun invoke() {
    }
}
