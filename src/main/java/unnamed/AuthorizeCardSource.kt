package unnamed

import com.velvetec.ecomsdk.data.response.ShopBillResponse

/**
 * Saves (preauthorises) a card; expMonth is "MM/YY", description goes as the contract number.
 */
internal interface AuthorizeCardSource {
    suspend fun authorizeCard(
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
    ): ShopBillResponse
}
