package unnamed;

/**
 * Each label is a fixed text form. allValues returns a fresh array, so callers may change it
 * freely.
 */
public enum PaymentOperation {
    CardPayment("card payment"),
    CardSave("card save"),
    TokenPayment("token payment"),
    TokenTransfer("token transfer");

    public final String label;

    PaymentOperation(String label) {
        this.label = label;
    }

    /**
     * Keep this list in step with the declared constants when adding or removing one.
     */
    public static PaymentOperation[] allValues() {
        return new PaymentOperation[]{CardPayment, CardSave, TokenPayment, TokenTransfer};
    }

    public final String getLabel() {
        return this.label;
    }
}
