package unnamed;

import com.velvetec.ecomsdk.data.payment_result.PaymentResult;

/**
 * Called with the success result of a payment flow.
 */
public interface PaymentSuccessListener {
    void onSuccess(PaymentResult.SuccessResult result);
}
