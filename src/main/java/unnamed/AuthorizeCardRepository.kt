package unnamed

import com.velvetec.ecomsdk.data.request.AuthorizeCardParams
import com.velvetec.ecomsdk.data.request.AuthorizeCardRequest
import com.velvetec.ecomsdk.data.request.Params
import com.velvetec.ecomsdk.data.response.ShopBillResponse

internal class AuthorizeCardRepository(
    private val authorizeCardApi: AuthorizeCardApi
) : AuthorizeCardSource {  // Реализуем интерфейс

    override suspend fun authorizeCard(
        token: String,
        preAuthId: String,
        cvv: String,
        billNumber: String?,
        holdPrice: String,
        amount: String,
        billAmount: String,
        additionalBillAmount: String,
        shopOrderNumber: String,
        message: String?
    ): ShopBillResponse {
        // The request carries only the listed fields, wrapped in Params as the API expects.
        val request = AuthorizeCardRequest(
            params = Params(
                AuthorizeCardParams(
                    token,
                    preAuthId,

                    cvv,
                    null,
                    holdPrice,
                    amount,
                    billAmount,
                    additionalBillAmount,
                    shopOrderNumber,
                    message
                )
            )
        )
        // Any API failure is rethrown here, so callers must handle exceptions rather than checking
        // a result wrapper.
        return authorizeCardApi.authorizeCard(request).getOrThrow()
    }
}
