package unnamed

import com.velvetec.ecomsdk.data.request.PaySecuredShopBillByTokenRequest
import com.velvetec.ecomsdk.data.request.PayShopBillByGoogleRequest
import com.velvetec.ecomsdk.data.request.PayShopBillByTokenRequest
import com.velvetec.ecomsdk.data.request.PayShopBillRequest
import com.velvetec.ecomsdk.data.response.ApiResponse
import com.velvetec.ecomsdk.data.response.ShopBillResponse


import retrofit2.http.Body
import retrofit2.http.POST

/**
 * All four calls post to the base URL. The request body type selects card, token, secured-token or
 * Google Pay payment.
 */
internal interface PayShopBillApi {
    @POST(".")
    suspend fun payShopBill(@Body request: PayShopBillRequest): ApiResponse<ShopBillResponse>

    @POST(".")
    suspend fun payByToken(@Body request: PayShopBillByTokenRequest): ApiResponse<ShopBillResponse>

    /**
     * The secured variant of payByToken, sent with its own request type.
     */
    @POST(".")
    suspend fun paySecuredByToken(@Body request: PaySecuredShopBillByTokenRequest): ApiResponse<ShopBillResponse>

    @POST(".")
    suspend fun payByGoogle(@Body request: PayShopBillByGoogleRequest): ApiResponse<ShopBillResponse>
}
