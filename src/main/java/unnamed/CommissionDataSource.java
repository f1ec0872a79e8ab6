package unnamed;

import com.velvetec.ecomsdk.data.response.CommissionResponse;

import kotlin.coroutines.Continuation;

/**
 * Suspends until the commission for the amount and currency is fetched.
 */
public interface CommissionDataSource {
    Object fetchCommission(String payeeId, String cardNumber, double amount, String currency, Continuation<? super CommissionResponse> continuation);
}
