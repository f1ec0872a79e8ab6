/*
 * Describes analytics events as a closed set of types, each fixing its event name and flattening
 * its constructor arguments into a map of string keys to string values. Callers build a subclass
 * and read name and params. Numbers and booleans are stored through toString and payment enums
 * through their label property, so consumers never see the original types. Keys keep the order
 * they are listed in, because mapOf preserves insertion order.
 */
package unnamed

internal sealed class AnalyticsEvent(val name: String, val params: Map<String, String>) {

    class LoadUrlEvent(url: String) : AnalyticsEvent(
        name = "load_url",
        params = mapOf("url" to url)
    )

    class UrlLoadedEvent(url: String) : AnalyticsEvent(
        name = "url_loaded",
        params = mapOf("url" to url)
    )

    /**
     * mainFrame becomes "true" or "false" and errorCode its decimal text, so -2 becomes "-2".
     */
    class ReceivedErrorEvent(
        mainFrame: Boolean,
        url: String,
        errorCode: Int,
        errorDescription: String
    ) : AnalyticsEvent(
        name = "error_received",
        params = mapOf(
            "mainFrame" to mainFrame.toString(),
            "url" to url,
            "errorCode" to errorCode.toString(),
            "errorDescription" to errorDescription,
        )
    )

    class ConsoleMessageEvent(
        url: String,
        message: String,
        sourceId: String,
        lineNumber: Int
    ) : AnalyticsEvent(
        name = "console_message",
        mapOf(
            "url" to url,
            "message" to message,
            "sourceId" to sourceId,
            "lineNumber" to lineNumber.toString(),
        )
    )

    /**
     * billAmount uses Double.toString, so 12.5 becomes "12.5" but 10000000.0 becomes "1.0E7", and
     * readers of the value must accept both forms.
     */
    class ScreenEnteredEvent(
        screenName: PaymentStage,
        feature: PaymentOperation,
        payeeId: String,
        billAmount: Double
    ) : AnalyticsEvent(
        name = "screen_entered",
        mapOf(
            "screenName" to screenName.label,
            "feature" to feature.label,
            "payeeId" to payeeId,
            "billAmount" to billAmount.toString(),
        )
    )

    class ButtonClickedEvent(
        buttonName: PaymentAction,
        feature: PaymentOperation,
        payeeId: String
    ) : AnalyticsEvent(
        name = "button_clicked",
        mapOf(
            "buttonName" to buttonName.label,
            "feature" to feature.label,
            "payeeId" to payeeId,
        )
    )

    /**
     * Every argument is recorded, including errorCode and errorMessage, so a successful result
     * still carries whatever values the caller passes for those two.
     */
    class PaymentResultEvent(
        feature: PaymentOperation,
        payeeId: String,
        payeeName: String,
        billAmount: Double,
        billStatus: String,
        billId: String,
        paidWithGooglePay: Boolean,
        errorCode: Int,
        errorMessage: String,
    ) : AnalyticsEvent(
        name = "payment_result",
        mapOf(
            "feature" to feature.label,
            "payeeId" to payeeId,
            "payeeName" to payeeName,
            "billAmount" to billAmount.toString(),
            "billStatus" to billStatus,
            "billId" to billId,
            "paidWithGooglePay" to paidWithGooglePay.toString(),
            "errorCode" to errorCode.toString(),
            "errorMessage" to errorMessage,
        )
    )

    /**
     * Only the payee and the amount are recorded, with no operation label, unlike the other
     * payment events.
     */
    class TouchIdConfirmedEvent(payeeId: String, billAmount: Double) : AnalyticsEvent(
        name = "touch_id_confirmed",
        params = mapOf(
            "payeeId" to payeeId,
            "billAmount" to billAmount.toString(),
        )
    )
}
