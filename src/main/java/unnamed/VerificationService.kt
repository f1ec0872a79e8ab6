package unnamed


/**
 * Resolves to whether the code verifies the bill.
 */
internal interface VerificationService {
    suspend fun isVerified(billId: String, code: String): Boolean
}
