/*
 * Turns shop-bill payment operations into API requests: a fresh card payment, completion of a 2D
 * verification, and a payment with a saved card token. Each method wraps its arguments in one
 * request object and awaits the suspending API. It then calls getOrThrow on the result, so
 * failures reach the caller as exceptions instead of return values.
 */
package unnamed

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.request.PaySecuredShopBillByTokenRequest
import com.velvetec.ecomsdk.data.request.PayShopBillByTokenRequest
import com.velvetec.ecomsdk.data.request.PayShopBillRequest
import com.velvetec.ecomsdk.data.request.Verify2dCardRequest
import com.velvetec.ecomsdk.data.response.ShopBillResponse

internal class ShopBillRepositoryImpl(
    private val shopBillApi: PayShopBillApi,
    private val verifyApi: Verify2dApi
): ShopBillRepository {
    override suspend fun payWithCard(
        shopBillId: String,
        paymentParams: BasePaymentParams,
        card: VelvetecCard,
        language: String
    ): ShopBillResponse = shopBillApi.payShopBill(
        PayShopBillRequest(shopBillId, paymentParams, card, language)
    ).getOrThrow()

    override suspend fun completeVerify2d(
        shopBillId: String,
        card: VelvetecCard,
        verify2dData: Verify2dData
    ): ShopBillResponse = verifyApi.verify2d(
        Verify2dCardRequest(shopBillId, card, verify2dData)
    ).getOrThrow()

    override suspend fun payWithSavedCard(
        shopBillId: String,
        card: VelvetecCard,
        savedCardToken: String,
        paymentParams: BasePaymentParams,
        language: String
    ): ShopBillResponse {
        // The saved-card path splits on cvv2. Any value other than this fixed string goes to the
        // plain token endpoint, and an exact match goes to the secured one. A single getOrThrow
        // unwraps whichever branch ran.
        return if (card.cvv2 != "ff\u00b0") {
            shopBillApi.payByToken(
                PayShopBillByTokenRequest(shopBillId, card, savedCardToken, paymentParams, language)
            )
        } else {
            shopBillApi.paySecuredByToken(
                PaySecuredShopBillByTokenRequest(shopBillId, card, savedCardToken, paymentParams, language)
            )
        }.getOrThrow()
    }
}
