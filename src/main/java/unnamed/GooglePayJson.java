package unnamed;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Google Pay request JSON is built from static card parameters. The arrays are shared, so changing
 * them affects every request built afterwards.
 */
public final class GooglePayJson {
    public static final JSONArray allowedAuthMethods;
    public static final JSONArray allowedCardNetworks;
    public static final JSONObject merchantInfo;

    static {
        // PAN_ONLY and CRYPTOGRAM_3DS are the two auth methods accepted by the Google Pay API.
        JSONArray authMethods = new JSONArray(CollectionsKt.listOf(new String[]{"PAN_ONLY", "CRYPTOGRAM_3DS"}));
        JSONArray cardNetworks = new JSONArray(CollectionsKt.listOf(new String[]{"AMEX", "DISCOVER", "INTERAC", "JCB", "MASTERCARD", "VISA"}));
        allowedCardNetworks = cardNetworks;
        try {
            // JSONObject.put declares JSONException, so the checked exception is rethrown
            // unchecked from the static initialiser.
            merchantInfo = new JSONObject().put("merchantId", "YOUR_MERCHANT_ID");
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
        allowedAuthMethods = authMethods;
    }

    /**
     * Uses Google Pay API version 2.0 with a single CARD payment method. A JSONException is
     * rethrown unchecked.
     */
    public static JSONObject buildPaymentDataRequest() {
        try {
            JSONObject request = new JSONObject().put("apiVersion", 2).put("apiVersionMinor", 0);
            request.put("allowedPaymentMethods", new JSONArray().put(buildCardPaymentMethod()));
            return request;
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * This is the CARD allowedPaymentMethods entry. It reuses the static arrays rather than
     * copying them.
     */
    public static JSONObject buildCardPaymentMethod() throws JSONException {
        JSONObject cardMethod = new JSONObject();
        JSONObject parameters = new JSONObject();
        parameters.put("allowedAuthMethods", allowedAuthMethods);
        parameters.put("allowedCardNetworks", allowedCardNetworks);
        cardMethod.put("type", "CARD");
        cardMethod.put("parameters", parameters);
        return cardMethod;
    }

    // Rethrows a checked exception without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Erasure makes this cast unchecked at run time, so the original exception propagates
        // unchanged.
        throw (T) thrown;
    }
}
