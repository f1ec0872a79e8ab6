/*
 * Implements ShopBillService by forwarding each call to one of two API clients: a Google Pay
 * payment of a shop bill, then the follow-up 2D verification of the same bill. Each call wraps its
 * arguments in a request object, and getOrThrow makes a failed result throw instead of returning.
 */
package unnamed

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.request.PayShopBillByGoogleRequest
import com.velvetec.ecomsdk.data.request.Verify2dGPayRequest
import com.velvetec.ecomsdk.data.response.ShopBillResponse

internal class ShopBillRepository2(
    val shopBillApi: PayShopBillApi,
    val verifyApi: Verify2dApi,
) : ShopBillService {

    override suspend fun payShopBill(
        shopBillId: String,
        params: BasePaymentParams,
        token: String,
        signedMessage: String
    ): ShopBillResponse {
        // The bill id, payment parameters, token and signed message all go into the request
        // unchanged.
        return shopBillApi.payByGoogle(PayShopBillByGoogleRequest(shopBillId, params, token, signedMessage))
            .getOrThrow()
    }

    override suspend fun completeVerify(shopBillId: String, data: Verify2dData): ShopBillResponse {
        return verifyApi.verify2d(Verify2dGPayRequest(shopBillId, data))
            .getOrThrow()
    }
}
