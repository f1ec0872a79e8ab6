package unnamed;

import com.velvetec.ecomsdk.data.request.GetSignatureRequest;
import com.velvetec.ecomsdk.data.response.ApiResponse;

import kotlin.coroutines.Continuation;

import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The signature is returned as a plain String inside ApiResponse.
 */
public interface SignatureApi {
    @POST(".")
    Object getSignature(@Body GetSignatureRequest request, Continuation<? super ApiResponse<String>> continuation);
}
