/*
 * Wraps a string in curly braces, so "id" becomes "{id}".
 */
package unnamed

internal object BracesWrapper : (String) -> String {
    override fun invoke(value: String) = "{$value}"
}
