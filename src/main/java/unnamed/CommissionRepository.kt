/*
 * Fetches the commission for a bill by wrapping its number, message, amount and guid in a request
 * to the commission API.
 */
package unnamed

import com.velvetec.ecomsdk.data.request.GetCommissionRequest
import com.velvetec.ecomsdk.data.request.GetCommissionRequestParams
import com.velvetec.ecomsdk.data.request.Params
import com.velvetec.ecomsdk.data.response.CommissionResponse

internal class CommissionRepository(
    private val commissionApi: CommissionApi
) : CommissionDataSource {

    override suspend fun fetchCommission(
        billNumber: String,
        message: String,
        billAmount: Double,
        guid: String
    ): CommissionResponse {
        // The amount is passed through formatAmount first, and fields are positional, so their
        // order must follow GetCommissionRequestParams.
        val request = GetCommissionRequest(
            params = Params(
                GetCommissionRequestParams(
                    billNumber,
                    message,
                    formatAmount(billAmount),
                    guid
                )
            )
        )
        return commissionApi.getCommission(request).getOrThrow()
    }
}
