package unnamed

import com.velvetec.ecomsdk.data.request.Verify2dCardRequest
import com.velvetec.ecomsdk.data.request.Verify2dGPayRequest
import com.velvetec.ecomsdk.data.response.ApiResponse
import com.velvetec.ecomsdk.data.response.ShopBillResponse


import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Both overloads post to the Retrofit base URL itself. The body type alone decides which request
 * is sent.
 */
internal interface Verify2dApi {
    @POST(".")
    suspend fun verify2d(@Body request: Verify2dCardRequest): ApiResponse<ShopBillResponse>

    /**
     * Same endpoint as the card variant. The result arrives through the coroutine continuation.
     */
    @POST(".")
    suspend fun verify2d(@Body request: Verify2dGPayRequest): ApiResponse<ShopBillResponse>
}
