package unnamed;

/**
 * Labels are the fixed text forms of the actions. allValues must list every constant, in
 * declaration order.
 */
public enum PaymentAction {
    CardGPay("card gpay"),
    CardPayProceed("card pay proceed"),
    CardSaveProceed("card save proceed"),
    TokenGPay("token gpay"),
    TokenPayProceed("token pay proceed"),
    TokenTransferProceed("token transfer proceed"),
    Verify2D("2d verify"),
    CommissionProceed("commission proceed"),
    ErrorReturn("error return"),
    SuccessSave("success save"),
    SuccessSend("success send");

    public final String label;

    PaymentAction(String label) {
        this.label = label;
    }

    /**
     * Returns a new array on each call, so changes by a caller do not leak.
     */
    public static PaymentAction[] allValues() {
        return new PaymentAction[]{CardGPay, CardPayProceed, CardSaveProceed, TokenGPay, TokenPayProceed, TokenTransferProceed, Verify2D, CommissionProceed, ErrorReturn, SuccessSave, SuccessSend};
    }

    public final String getLabel() {
        return this.label;
    }
}
