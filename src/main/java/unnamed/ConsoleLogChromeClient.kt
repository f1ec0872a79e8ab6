/*
 * Forwards each WebView console message to the analytics view model as a ConsoleMessageEvent, then
 * returns the default WebChromeClient result.
 */
package unnamed

import android.webkit.ConsoleMessage
import android.webkit.WebChromeClient

internal class ConsoleLogChromeClient(private val analyticsViewModel: AnalyticsViewModel) : WebChromeClient() {
    override fun onConsoleMessage(consoleMessage: ConsoleMessage?): Boolean {
        // A null message still produces an event: toString gives "null", the text fields are empty
        // strings and the line number is 0.
        analyticsViewModel.analytics.onStateChanged(
            AnalyticsEvent.ConsoleMessageEvent(
                consoleMessage.toString(),
                consoleMessage?.message() ?: "",
                consoleMessage?.sourceId() ?: "",
                consoleMessage?.lineNumber() ?: 0
            )
        )
        return super.onConsoleMessage(consoleMessage)
    }
}
