package unnamed;

import com.velvetec.ecomsdk.data.request.AuthorizeCardRequest;
import com.velvetec.ecomsdk.data.response.ApiResponse;
import com.velvetec.ecomsdk.data.response.ShopBillResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Posts to the Retrofit base URL and returns a wrapped ShopBillResponse.
 */
public interface AuthorizeCardApi {
    @POST(".")
    Object authorizeCard(@Body AuthorizeCardRequest request, Continuation<? super ApiResponse<ShopBillResponse>> continuation);
}
