package unnamed;

import com.velvetec.ecomsdk.data.BasePaymentParams;
import com.velvetec.ecomsdk.data.inner.Verify2dData;
import com.velvetec.ecomsdk.data.response.ShopBillResponse;

import kotlin.coroutines.Continuation;

/**
 * Unlike ShopBillRepository, these calls take no card and pay with a token.
 */
public interface ShopBillService {
    Object payShopBill(String payeeId, BasePaymentParams basePaymentParams, String token, String signature, Continuation<? super ShopBillResponse> continuation);

    Object completeVerify(String payeeId, Verify2dData verify2dData, Continuation<? super ShopBillResponse> continuation);
}
