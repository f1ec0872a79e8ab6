package unnamed


/**
 * Resolves the hash asynchronously through a coroutine continuation. A suspended call returns the
 * COROUTINE_SUSPENDED marker.
 */
internal interface PaymentHashService {
    suspend fun computeHash(shopId: String, orderId: String, secretKey: String?, amount: Double): String
}
