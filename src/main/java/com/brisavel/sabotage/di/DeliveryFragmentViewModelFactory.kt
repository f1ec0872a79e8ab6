/*
 * Gives Koin a DeliveryFragmentViewModel whose only dependency, DeliveryRepository, comes from the
 * scope the factory is called on.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.DeliveryRepository
import com.brisavel.sabotage.ui.cart.delivery.DeliveryFragmentViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeliveryFragmentViewModelFactory : Function2<Scope, ParametersHolder, DeliveryFragmentViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): DeliveryFragmentViewModel {
        // Each call builds a separate instance around the resolved repository.
        return DeliveryFragmentViewModel(
            scope.get<DeliveryRepository>()
        )
    }
}
