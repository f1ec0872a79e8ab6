/*
 * Dagger factory that takes a ReceiptApi from its provider, wraps it in a new
 * SendReceiptRepository exposed as VerificationService, and throws on null.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class SendReceiptApiFactory(
  private val module: NetworkModule,
  private val sendReceiptApiProvider: Provider<ReceiptApi>,
) : Factory<VerificationService> {
  public override fun `get`(): VerificationService {
    val sendReceiptApi = sendReceiptApiProvider.get()
    return Preconditions.checkNotNullFromProvides(SendReceiptRepository(sendReceiptApi))
  }
}
