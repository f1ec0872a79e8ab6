package unnamed

import com.velvetec.ecomsdk.data.response.CommissionResponse


/**
 * Suspends until the commission for the amount and currency is fetched.
 */
internal interface CommissionDataSource {
    suspend fun fetchCommission(payeeId: String, cardNumber: String, amount: Double, currency: String): CommissionResponse
}
