/*
 * Dagger factory that supplies AuthorizeCardSource by passing the provided AuthorizeCardApi to
 * NetworkModule.saveCardService, and throws if that returns null.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class SaveCardServiceFactory(
    private val module: NetworkModule,
    private val authorizeCardApiProvider: Provider<AuthorizeCardApi>
): Factory<AuthorizeCardSource> {
    override fun get(): AuthorizeCardSource {
        return Preconditions.checkNotNullFromProvides(module.saveCardService(authorizeCardApiProvider.get()))
    }
}
