package unnamed;

import com.velvetec.ecomsdk.data.request.Verify2dCardRequest;
import com.velvetec.ecomsdk.data.request.Verify2dGPayRequest;
import com.velvetec.ecomsdk.data.response.ApiResponse;
import com.velvetec.ecomsdk.data.response.ShopBillResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Both overloads post to the Retrofit base URL itself. The body type alone decides which request
 * is sent.
 */
public interface Verify2dApi {
    @POST(".")
    Object verify2d(@Body Verify2dCardRequest request, Continuation<? super ApiResponse<ShopBillResponse>> continuation);

    /**
     * Same endpoint as the card variant. The result arrives through the coroutine continuation.
     */
    @POST(".")
    Object verify2d(@Body Verify2dGPayRequest request, Continuation<? super ApiResponse<ShopBillResponse>> continuation);
}
