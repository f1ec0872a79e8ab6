package unnamed

import com.velvetec.ecomsdk.data.request.GetCommissionRequest
import com.velvetec.ecomsdk.data.response.ApiResponse
import com.velvetec.ecomsdk.data.response.CommissionResponse


import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Posts to the base URL. The commission travels wrapped in ApiResponse, so callers must check it
 * for an error.
 */
internal interface CommissionApi {
    @POST(".")
    suspend fun getCommission(@Body request: GetCommissionRequest): ApiResponse<CommissionResponse>
}
