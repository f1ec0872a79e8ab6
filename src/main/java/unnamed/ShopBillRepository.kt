package unnamed

import com.velvetec.ecomsdk.data.BasePaymentParams
import com.velvetec.ecomsdk.data.VelvetecCard
import com.velvetec.ecomsdk.data.inner.Verify2dData
import com.velvetec.ecomsdk.data.response.ShopBillResponse


/**
 * The signature parameters carry a value obtained beforehand, such as one from PaymentHashService.
 */
internal interface ShopBillRepository {
    suspend fun payWithCard(payeeId: String, basePaymentParams: BasePaymentParams, velvetecCard: VelvetecCard, signature: String): ShopBillResponse

    suspend fun payWithSavedCard(payeeId: String, velvetecCard: VelvetecCard, token: String, basePaymentParams: BasePaymentParams, signature: String): ShopBillResponse

    /**
     * Finishes a payment that needed 2D verification, using the card and the verification data.
     */
    suspend fun completeVerify2d(payeeId: String, velvetecCard: VelvetecCard, verify2dData: Verify2dData): ShopBillResponse
}
