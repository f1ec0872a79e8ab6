package unnamed;

/**
 * Called when the user closed a payment flow.
 */
public interface PaymentCancelListener {
    void onCancel();
}
