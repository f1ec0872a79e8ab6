/*
 * Fetches the payment hash from the signature API, packing the four values into nested request
 * params with the amount formatted by formatAmount.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.GetSignatureRequest
import com.velvetec.ecomsdk.data.request.GetSignatureRequestParams
import com.velvetec.ecomsdk.data.request.Params

internal class SignatureRepository(
    private val signatureApi: SignatureApi,
) : PaymentHashService {

    /**
     * Parameters map by position: orderId to payeeId, merchantName to billTime, skipCheckoutHtml
     * to billNumber; a failed result is thrown rather than returned.
     */
    override suspend fun computeHash(
        orderId: String,
        merchantName: String,
        skipCheckoutHtml: String?,
        amount: Double,
    ): String = signatureApi.getSignature(
        GetSignatureRequest(
            params = Params(
                params = GetSignatureRequestParams(
                    payeeId = orderId,
                    billTime = merchantName,
                    billNumber = skipCheckoutHtml,
                    billAmount = amount.formatAmount()
                )
            )
        )
    ).getOrThrow()
}
