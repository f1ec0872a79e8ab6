package unnamed

import android.content.Context
import android.util.Log

/**
 * The SDK's analytics sink: writes each event's name and parameters to the log.
 */
internal class StateListenerImpl(private val context: Context) : StateListener {
    override fun onStateChanged(state: AnalyticsEvent) {
        Log.d("ecomsdk", "${context.packageName}: ${state.name} ${state.params}")
    }
}
