package unnamed;

/**
 * Stages cover the payment flows plus the commission, verification, error and success screens.
 * Labels are fixed text forms.
 */
public enum PaymentStage {
    CardPayment("card payment"),
    CardSave("card save"),
    TokenPayment("token payment"),
    TokenTransfer("token transfer"),
    Commission("commission"),
    Verification3D("3d verification"),
    Verification2D("2d verification"),
    Error("error"),
    Success("success");

    public final String label;

    PaymentStage(String label) {
        this.label = label;
    }

    /**
     * Keep this array in declaration order and complete when constants change.
     */
    public static PaymentStage[] allValues() {
        return new PaymentStage[]{CardPayment, CardSave, TokenPayment, TokenTransfer, Commission, Verification3D, Verification2D, Error, Success};
    }

    public final String getLabel() {
        return this.label;
    }
}
