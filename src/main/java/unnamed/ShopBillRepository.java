package unnamed;

import com.velvetec.ecomsdk.data.BasePaymentParams;
import com.velvetec.ecomsdk.data.VelvetecCard;
import com.velvetec.ecomsdk.data.inner.Verify2dData;
import com.velvetec.ecomsdk.data.response.ShopBillResponse;

import kotlin.coroutines.Continuation;

/**
 * The signature parameters carry a value obtained beforehand, such as one from PaymentHashService.
 */
public interface ShopBillRepository {
    Object payWithCard(String payeeId, BasePaymentParams basePaymentParams, VelvetecCard velvetecCard, String signature, Continuation<? super ShopBillResponse> continuation);

    Object payWithSavedCard(String payeeId, VelvetecCard velvetecCard, String token, BasePaymentParams basePaymentParams, String signature, Continuation<? super ShopBillResponse> continuation);

    /**
     * Finishes a payment that needed 2D verification, using the card and the verification data.
     */
    Object completeVerify2d(String payeeId, VelvetecCard velvetecCard, Verify2dData verify2dData, Continuation<? super ShopBillResponse> continuation);
}
