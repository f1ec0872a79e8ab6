/*
 * Dagger factory that supplies a CommissionDataSource by wrapping the CommissionApi from its
 * provider in a CommissionRepository.
 */
package unnamed

import dagger.internal.Factory
import dagger.internal.Preconditions
import javax.inject.Provider

internal class CommissionProviderFactory(commissionModule: NetworkModule, commissionApiProvider: Provider<CommissionApi>) : Factory<CommissionDataSource> {
    @JvmField val commissionModule: NetworkModule = commissionModule
    @JvmField val commissionApiProvider: Provider<CommissionApi> = commissionApiProvider
    /**
     * Each call builds a new repository, and checkNotNullFromProvides throws if the result is
     * null.
     */
    override fun get(): CommissionDataSource {
        val commissionApi = commissionApiProvider.get()
        return Preconditions.checkNotNullFromProvides(
            CommissionRepository(
                commissionApi
            )
        )
    }
}
