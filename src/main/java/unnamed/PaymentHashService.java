package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Resolves the hash asynchronously through a coroutine continuation. A suspended call returns the
 * COROUTINE_SUSPENDED marker.
 */
public interface PaymentHashService {
    Object computeHash(String shopId, String orderId, String secretKey, double amount, Continuation<? super String> continuation);
}
