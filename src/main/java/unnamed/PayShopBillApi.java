package unnamed;

import com.velvetec.ecomsdk.data.request.PaySecuredShopBillByTokenRequest;
import com.velvetec.ecomsdk.data.request.PayShopBillByGoogleRequest;
import com.velvetec.ecomsdk.data.request.PayShopBillByTokenRequest;
import com.velvetec.ecomsdk.data.request.PayShopBillRequest;
import com.velvetec.ecomsdk.data.response.ApiResponse;
import com.velvetec.ecomsdk.data.response.ShopBillResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * All four calls post to the base URL. The request body type selects card, token, secured-token or
 * Google Pay payment.
 */
public interface PayShopBillApi {
    @POST(".")
    Object payShopBill(@Body PayShopBillRequest request, Continuation<? super ApiResponse<ShopBillResponse>> continuation);

    @POST(".")
    Object payByToken(@Body PayShopBillByTokenRequest request, Continuation<? super ApiResponse<ShopBillResponse>> continuation);

    /**
     * The secured variant of payByToken, sent with its own request type.
     */
    @POST(".")
    Object paySecuredByToken(@Body PaySecuredShopBillByTokenRequest request, Continuation<? super ApiResponse<ShopBillResponse>> continuation);

    @POST(".")
    Object payByGoogle(@Body PayShopBillByGoogleRequest request, Continuation<? super ApiResponse<ShopBillResponse>> continuation);
}
