package unnamed

import com.velvetec.ecomsdk.data.request.GetSignatureRequest
import com.velvetec.ecomsdk.data.request.GetSignatureRequestParams
import com.velvetec.ecomsdk.data.request.Params

class SignatureRepository(
    private val signatureApi: SignatureApi,
) : PaymentHashService {

    override suspend fun computeHash(
        orderId: String,
        merchantName: String,
        skipCheckoutHtml: String,
        amount: Double,
    ): String = signatureApi.getSignature(
        body = GetSignatureRequest(
            params = Params(
                request = GetSignatureRequestParams(
                    orderId = orderId,
                    skipCheckoutHtml = skipCheckoutHtml,
                    merchantName = merchantName,
                    amount = amount.formatAmount()
                )
            )
        )
    ).getOrThrow()
}
