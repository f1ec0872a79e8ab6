package unnamed;

/**
 * Gets each SdkState change. Callers choose the thread.
 */
public interface StateListener {
    void onStateChanged(AnalyticsEvent state);
}
