/*
 * Creates a CatalogViewModel for Koin by pulling every collaborator it needs out of the resolving
 * scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.ui.catalog.CatalogViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object CatalogViewModelFactory : Function2<Scope, ParametersHolder, CatalogViewModel> {
    /**
     * Named arguments make each scope.get() infer its type from the named parameter, so the order
     * here does not matter; Koin throws if any of these types has no definition in the scope.
     */
    override fun invoke(scope: Scope, it: ParametersHolder): CatalogViewModel =
        CatalogViewModel(
            productsRepository = scope.get(),
            companyRepository = scope.get(),
            cartRepository = scope.get(),
            sharedPreferenceRepository = scope.get(),
            customerRepository = scope.get(),
            discountRepository = scope.get(),
            favoriteRepository = scope.get(),
            userRepository = scope.get(),
            orderRepository = scope.get(),
            mixpane = scope.get()
        )
}
