package unnamed

import com.velvetec.ecomsdk.data.request.GetSignatureRequest
import com.velvetec.ecomsdk.data.response.ApiResponse


import retrofit2.http.Body
import retrofit2.http.POST

/**
 * The signature is returned as a plain String inside ApiResponse.
 */
internal interface SignatureApi {
    @POST(".")
    suspend fun getSignature(@Body request: GetSignatureRequest): ApiResponse<String>
}
