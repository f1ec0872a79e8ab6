package unnamed

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.response.ShopBillResponse


/**
 * Unlike ShopBillRepository, these calls take no card and pay with a token.
 */
internal interface ShopBillService {
    suspend fun payShopBill(payeeId: String, basePaymentParams: BasePaymentParams, token: String, signature: String): ShopBillResponse

    suspend fun completeVerify(payeeId: String, verify2dData: Verify2dData): ShopBillResponse
}
