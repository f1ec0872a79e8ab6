package unnamed;

import com.velvetec.ecomsdk.data.request.SendReceiptRequest;
import com.velvetec.ecomsdk.data.response.ReceiptResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Unlike the other APIs, the response is not wrapped in ApiResponse.
 */
public interface ReceiptApi {
    @POST(".")
    Object sendReceipt(@Body SendReceiptRequest request, Continuation<? super ReceiptResponse> continuation);
}
