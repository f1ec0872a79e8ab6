package unnamed;

import com.velvetec.ecomsdk.data.payment_result.PaymentResult;

/**
 * Called with the failure result of a payment flow.
 */
public interface PaymentFailureListener {
    void onFailure(PaymentResult.FailureResult result);
}
