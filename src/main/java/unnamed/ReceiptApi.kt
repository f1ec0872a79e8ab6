package unnamed

import com.velvetec.ecomsdk.data.request.SendReceiptRequest
import com.velvetec.ecomsdk.data.response.ReceiptResponse


import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Unlike the other APIs, the response is not wrapped in ApiResponse.
 */
internal interface ReceiptApi {
    @POST(".")
    suspend fun sendReceipt(@Body request: SendReceiptRequest): ReceiptResponse
}
