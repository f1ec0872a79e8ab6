/*
 * Answers the verification check by sending a receipt request built from the bill number and
 * operation id, and returns the API's result flag.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.Params
import com.velvetec.ecomsdk.data.request.SendReceiptRequest
import com.velvetec.ecomsdk.data.request.SendReceiptRequestParams

internal class SendReceiptRepository(private val sendReceiptApi: ReceiptApi) : VerificationService {

    override suspend fun isVerified(billNumber: String, operationId: String): Boolean {
        val params = Params(
            SendReceiptRequestParams(billNumber, operationId)
        )

        val request = SendReceiptRequest(params = params)
        // No failure of the API call is caught here.
        return sendReceiptApi.sendReceipt(request).result
    }
}
