package unnamed

import com.velvetec.ecomsdk.data.request.AuthorizeCardRequest
import com.velvetec.ecomsdk.data.response.ApiResponse
import com.velvetec.ecomsdk.data.response.ShopBillResponse


import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Posts to the Retrofit base URL and returns a wrapped ShopBillResponse.
 */
internal interface AuthorizeCardApi {
    @POST(".")
    suspend fun authorizeCard(@Body request: AuthorizeCardRequest): ApiResponse<ShopBillResponse>
}
