/*
 * Koin factory for ProductDetailsViewModel. It resolves cart, favorite and shared-preference
 * repositories from the scope and ignores resolution parameters.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.SharedPreferenceRepository
import com.brisavel.sabotage.ui.catalog.details.ProductDetailsViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object ProductDetailsViewModelDefinition : Function2<Scope, ParametersHolder, ProductDetailsViewModel> {
    /**
     * The arguments are positional and must keep the constructor's order: cart, favorites, then
     * shared preferences. All three types must have definitions, or this call fails.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): ProductDetailsViewModel =
            ProductDetailsViewModel(scope.get<CartRepository>(), scope.get<FavoriteRepository>(), scope.get<SharedPreferenceRepository>())
}
