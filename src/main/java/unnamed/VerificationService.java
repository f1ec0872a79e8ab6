package unnamed;

import kotlin.coroutines.Continuation;

/**
 * Resolves to whether the code verifies the bill.
 */
public interface VerificationService {
    Object isVerified(String billId, String code, Continuation<? super Boolean> continuation);
}
