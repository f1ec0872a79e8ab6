/*
 * Builds a card authorization request from payment, card and bill fields, sends it through the
 * injected API and returns the shop bill response.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.AuthorizeCardParams
import com.velvetec.ecomsdk.data.request.AuthorizeCardRequest
import com.velvetec.ecomsdk.data.request.Params
import com.velvetec.ecomsdk.data.response.ShopBillResponse

internal class AuthorizeCardRepository(
    private val authorizeCardApi: AuthorizeCardApi
) : AuthorizeCardSource {  // Реализуем интерфейс

    /**
     * Arguments go positionally into AuthorizeCardParams, so their order must match that
     * constructor; the slot right after expMonth is filled with null.
     */
    override suspend fun authorizeCard(
        payeeId: String,
        cardNumber: String,
        expMonth: String,
        subscriptionId: String?,
        cvv2: String,
        description: String,
        billNumber: String,
        signatureDate: String,
        hash: String,
        emailAddress: String?
    ): ShopBillResponse {
        val request = AuthorizeCardRequest(
            params = Params(
                AuthorizeCardParams(
                    payeeId,
                    cardNumber,

                    expMonth,
                    null,
                    cvv2,
                    description,
                    billNumber,
                    signatureDate,
                    hash,
                    emailAddress
                )
            )
        )
        // getOrThrow hands a failed call to the caller as an exception rather than a return value.
        return authorizeCardApi.authorizeCard(request).getOrThrow()
    }
}
