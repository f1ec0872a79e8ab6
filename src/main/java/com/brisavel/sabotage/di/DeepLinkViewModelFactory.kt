/*
 * Creates a DeepLinkViewModel for Koin, using the ProductsRepository found in the calling scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.ui.main.DeepLinkViewModel

import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object DeepLinkViewModelFactory : Function2<Scope, ParametersHolder, DeepLinkViewModel> {
    override fun invoke(scope: Scope, params: ParametersHolder): DeepLinkViewModel {
        // Every call returns a new view model.
        return DeepLinkViewModel(
            scope.get<ProductsRepository>()
        )
    }
}
