/*
 * Koin factory for FavoriteViewModel. It resolves ProductsRepository, FavoriteRepository and
 * CartRepository from the scope.
 */
package com.brisavel.sabotage.di

import com.brisavel.sabotage.data.repository.CartRepository
import com.brisavel.sabotage.data.repository.FavoriteRepository
import com.brisavel.sabotage.data.repository.ProductsRepository
import com.brisavel.sabotage.ui.favorite.FavoriteViewModel
import org.koin.core.parameter.ParametersHolder
import org.koin.core.scope.Scope

internal object FavoriteViewModelDefinition : Function2<Scope, ParametersHolder, FavoriteViewModel> {
    /**
     * The arguments are positional, in the order products, favorites, cart, and must match the
     * constructor.
     */
    override fun invoke(scope: Scope, parameters: ParametersHolder): FavoriteViewModel =
            FavoriteViewModel(scope.get<ProductsRepository>(), scope.get<FavoriteRepository>(), scope.get<CartRepository>())
}
