package unnamed;

import com.velvetec.ecomsdk.data.request.GetCommissionRequest;
import com.velvetec.ecomsdk.data.response.ApiResponse;
import com.velvetec.ecomsdk.data.response.CommissionResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Posts to the base URL. The commission travels wrapped in ApiResponse, so callers must check it
 * for an error.
 */
public interface CommissionApi {
    @POST(".")
    Object getCommission(@Body GetCommissionRequest request, Continuation<? super ApiResponse<CommissionResponse>> continuation);
}
